package org.torraro.starter.driver.core.session.function.extractor;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 获取schema
 *
 */
public interface SchemaExtractor {
    /**
     * 获取schema
     *
     * @param metaData 链接
     * @return schema
     */
    ResultSet extract(DatabaseMetaData metaData) throws SQLException;
}
