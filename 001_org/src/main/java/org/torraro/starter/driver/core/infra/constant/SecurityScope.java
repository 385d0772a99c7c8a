package org.torraro.starter.driver.core.infra.constant;

/**
 * Containment order from DATASOURCE down to COLUMN, then SQL and ROW; reordering shifts ordinal().
 */
public enum SecurityScope {

    /**
     * 数据源
     */
    DATASOURCE,
    /**
     * 数据源类别
     */
    CATALOG,
    /**
     * 库
     */
    SCHEMA,
    /**
     * 表
     */
    TABLE,
    /**
     * 视图
     */
    VIEW,
    /**
     * 字段
     */
    COLUMN,
    /**
     * sql
     */
    SQL,
    /**
     * 行策略
     */
    ROW;
}
