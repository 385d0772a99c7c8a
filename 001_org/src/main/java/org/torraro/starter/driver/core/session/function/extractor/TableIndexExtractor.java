package org.torraro.starter.driver.core.session.function.extractor;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 表索引信息获取器
 *
 */
public interface TableIndexExtractor {
    /**
     * 表索引信息提取器
     *
     * @param metaData  元数据
     * @param schema    数据库的名称
     * @param tableName 表名称
     * @return 表索引信息
     * @throws SQLException sql 异常
     */
    ResultSet extract(DatabaseMetaData metaData, String schema, String tableName) throws SQLException;
}
