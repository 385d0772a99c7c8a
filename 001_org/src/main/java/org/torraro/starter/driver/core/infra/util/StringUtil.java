/*
 * String helpers for dotted names.
 */
package org.torraro.starter.driver.core.infra.util;

/**
 * 字符串工具
 */
public final class StringUtil {

    private StringUtil() {
    }

    /**
     * 最后一个点之后的部分，如 t.phone 得 phone；无点时原样返回
     */
    public static String afterPoint(String text) {
        if (text == null) {
            return null;
        }
        // Without a dot, lastIndexOf gives -1, so the substring starts at 0 and the whole text is
        // returned.
        return text.substring(text.lastIndexOf('.') + 1);
    }
}
