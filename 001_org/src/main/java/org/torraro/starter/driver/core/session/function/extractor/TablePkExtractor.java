package org.torraro.starter.driver.core.session.function.extractor;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 表主键信息获取器
 *
 */
public interface TablePkExtractor {
    /**
     * 表主键信息提取器
     *
     * @param metaData  元数据
     * @param schema    数据库的schema
     * @param tableName 表名称
     * @return 表主键信息
     * @throws SQLException sql 异常
     */
    ResultSet extract(DatabaseMetaData metaData, String schema, String tableName) throws SQLException;
}
