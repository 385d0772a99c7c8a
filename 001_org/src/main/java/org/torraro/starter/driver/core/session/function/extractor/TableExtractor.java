package org.torraro.starter.driver.core.session.function.extractor;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 表信息获取器
 *
 */
public interface TableExtractor {
    /**
     * 表信息提取器
     *
     * @param metaData 元数据
     * @param catalog  catalog
     * @param schema   schema
     * @param types    表类型
     * @return 表信息
     * @throws SQLException sql 异常
     */
    ResultSet extract(DatabaseMetaData metaData, String catalog, String schema, String[] types) throws SQLException;
}
