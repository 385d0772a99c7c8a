package org.torraro.core.util;

/**
 * 字段名转换: 驼峰与下划线互转
 */
public final class FieldNameUtils {

    private static final char UNDERLINE = '_';

    private FieldNameUtils() {
    }

    /**
     * 驼峰转下划线, 如 lastUpdateDate 得 last_update_date
     *
     * @param name      驼峰名
     * @param upperCase 结果是否大写
     * @return 下划线名
     */
    public static String camel2Underline(String name, boolean upperCase) {
        if (name == null || name.isEmpty()) {
            return name;
        }
        StringBuilder sb = new StringBuilder(name.length() + 4);
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (Character.isUpperCase(c) && i > 0) {
                sb.append(UNDERLINE);
            }
            sb.append(upperCase ? Character.toUpperCase(c) : Character.toLowerCase(c));
        }
        return sb.toString();
    }

    /**
     * 下划线转驼峰, 如 last_update_date 得 lastUpdateDate
     *
     * @param name       下划线名
     * @param smallCamel true 首字母小写, false 首字母大写
     * @return 驼峰名
     */
    public static String underline2Camel(String name, boolean smallCamel) {
        if (name == null || name.isEmpty()) {
            return name;
        }
        StringBuilder sb = new StringBuilder(name.length());
        boolean upperNext = !smallCamel;
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c == UNDERLINE) {
                upperNext = sb.length() > 0 || !smallCamel;
                continue;
            }
            sb.append(upperNext ? Character.toUpperCase(c) : Character.toLowerCase(c));
            upperNext = false;
        }
        return sb.toString();
    }
}
