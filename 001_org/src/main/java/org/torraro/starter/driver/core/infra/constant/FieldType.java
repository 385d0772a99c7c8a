package org.torraro.starter.driver.core.infra.constant;

/**
 * @ClassName FieldType
 */
public enum FieldType {
    /**
     * 高精度浮点数（小数）。精度可达几十位甚至上百位。
     */
    DECIMAL,

    /**
     * 整数。有符号整型也能存储负数，无符号整型不能存储负数。
     */
    INTEGER,

    /**
     * 日期和时间。
     */
    DATETIME,

    /**
     * 日期。
     */
    DATE,

    /**
     * STRING 类型包括 CHAR、 VARCHAR、 TEXT、 ENUM、 SET
     */
    STRING,

    /**
     * Each FIELD_ string below equals the name() of its constant, so valueOf on it returns that
     * constant; rename both together.
     */
    BIGINTEGER;


    /**
     * 浮点
     */
    public static final String FIELD_DECIMAL = "DECIMAL";

    /**
     * 整数
     */
    public static final String FIELD_INTEGER = "INTEGER";

    /**
     * 时间
     */
    public static final String FIELD_DATETIME = "DATETIME";

    /**
     * 日期
     */
    public static final String FIELD_DATE = "DATE";

    /**
     * 字符串
     */
    public static final String FIELD_STRING = "STRING";

    public static final String FIELD_BIGINTEGER = "BIGINTEGER";
}
