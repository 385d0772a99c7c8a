/*
 * Static string helpers: a non-blank check delegated to Spring's StringUtils, and truncation that
 * cuts text down to a maximum number of characters.
 */
package org.torraro.boot.monitor.audit.op.util;

/**
 * 字符串工具
 */
public class StringUtils {

    private StringUtils() {
    }

    /**
     * 是否含非空白字符
     */
    public static boolean hasText(String text) {
        return org.springframework.util.StringUtils.hasText(text);
    }

    /**
     * 截断到最多 maxLength 个字符; null 原样返回
     */
    public static String limited(String text, int maxLength) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        // Keeps the first maxLength characters, so ("abcdef", 4) gives "abcd".
        return text.substring(0, maxLength);
    }
}
