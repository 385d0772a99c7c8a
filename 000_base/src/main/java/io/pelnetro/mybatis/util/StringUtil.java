/*
 * Delegates camel-case to underscore conversion to the tk.mybatis mapper's StringUtil; the private
 * constructor prevents instances.
 */
package io.pelnetro.mybatis.util;

/**
 * 字符串工具
 */
public final class StringUtil {

    private StringUtil() {
    }

    /**
     * 驼峰转下划线，如 userName 转 user_name
     */
    public static String camelhumpToUnderline(String str) {
        return tk.mybatis.mapper.util.StringUtil.camelhumpToUnderline(str);
    }
}
