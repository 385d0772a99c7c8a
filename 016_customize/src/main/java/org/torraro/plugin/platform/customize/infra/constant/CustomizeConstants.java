/*
 * Holds string and integer constants for the customisation module, grouped into enabled-flag
 * values and field-name source types. All holders are final with private constructors.
 */
package org.torraro.plugin.platform.customize.infra.constant;

/**
 * 个性化常量
 */
public final class CustomizeConstants {

    /**
     * 非模型字段的模型编码
     */
    public static final String NONE_MODEL = "-1";
    /**
     * 多语言中字段名称的键
     */
    public static final String FIELD_NAME = "fieldName";

    private CustomizeConstants() {
    }

    /**
     * 标识值
     */
    public static final class Flag {
        /**
         * These flags are boxed Integer values, so compare them with equals rather than ==.
         */
        public static final Integer ENABLED_FLAG_Y = 1;
        public static final Integer ENABLED_FLAG_N = 0;
        /**
         * 沿用默认
         */
        public static final Integer ENABLED_FLAG_DEFAULT = -1;

        private Flag() {
        }
    }

    /**
     * 字段名称的取名方式
     */
    public static final class FieldNameType {
        /**
         * Each value is the string of its own constant name.
         */
        public static final String DEFAULT = "DEFAULT";
        public static final String EXTEND = "EXTEND";
        public static final String MODEL = "MODEL";
        public static final String CUSTOMIZE = "CUSTOMIZE";

        private FieldNameType() {
        }
    }
}
