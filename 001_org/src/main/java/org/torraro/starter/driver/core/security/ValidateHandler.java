package org.torraro.starter.driver.core.security;

import io.pelnetro.core.exception.CommonException;

import java.util.List;

import org.torraro.starter.driver.core.infra.meta.SqlStructure;

public interface ValidateHandler {
    String SCHEMA = "SCHEMA";
    String TABLE = "TABLE";
    String COLUMN = "COLUMN";

    String FORBID = "FORBID";
    String ALLOW = "ALLOW";
    String ALL_NO = "ALL_NO";

    /**
     * 校验数据库
     *
     * @param schemaList schemaList
     */
    void validateSchema(List<String> schemaList);

    /**
     * 校验表
     *
     * @param tableList 表List
     */
    void validateTable(List<String> tableList);

    /**
     * 校验列 默认未实现 如果需要校验列 重写该方法
     *
     * @param columnList 列table.column
     */
    default void validateColumn(List<String> columnList) {
        throw new CommonException("not implement");
    }

    /**
     * 校验 sql操作权限
     *
     * @param sqlStructureList sqlList
     */
    void validateSql(List<SqlStructure> sqlStructureList);

    /**
     * 获取权限map
     */
    PrivilegeMap getPrivilegeMap();
}
