package org.torraro.starter.driver.core.session;

import com.alibaba.druid.DbType;
import com.alibaba.druid.sql.ast.SQLStatement;

import io.pelnetro.core.exception.CommonException;

import java.util.Collections;
import java.util.List;

import org.torraro.starter.driver.core.infra.meta.SqlStructure;

/**
 * 驱动组件 - SQL解析集成
 */
public interface SqlParseSession {

    /**
     * 获取当前数据源库类型
     *
     * @return DbType
     */
    default DbType getDbType() {
        throw new CommonException("driver.no_implement");
    }

    /**
     * 分割sql
     *
     * @param sql sql
     * @return List<String>
     */
    default List<String> splitSql(String sql) {
        return Collections.singletonList(sql);
    }

    /**
     * sql结构解析
     *
     * @param sql sql
     * @return List<SqlStructure>
     */
    default List<SqlStructure> parseSqlStructure(String sql) {
        throw new CommonException("driver.no_implement");
    }

    /**
     * sql结构解析
     *
     * @param schemaName schemaName
     * @param sql sql
     * @return List<SqlStructure>
     */
    default List<SqlStructure> parseSqlStructure(String schemaName, String sql) {
        throw new CommonException("driver.no_implement");
    }

    /**
     * sql语句解析
     *
     * @param sql sql
     * @return List<SQLStatement>
     */
    default List<SQLStatement> parseStatements(String sql) {
        throw new CommonException("driver.no_implement");
    }
}
