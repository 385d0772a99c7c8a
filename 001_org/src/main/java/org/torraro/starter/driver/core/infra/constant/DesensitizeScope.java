/*
 * Levels at which a desensitization rule applies: schema, table, column, or the general case.
 */
package org.torraro.starter.driver.core.infra.constant;

public enum DesensitizeScope {

    /**
     * 库范围.
     */
    SCHEMA,
    /**
     * 表范围.
     */
    TABLE,
    /**
     * 字段范围.
     */
    COLUMN,
    /**
     * 通用场景.
     */
    BASE;

}
