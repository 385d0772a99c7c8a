package org.torraro.starter.driver.core.session.function.setter;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * 设置schema
 *
 */
public interface SchemaSetter {
    /**
     * 设置schema
     *
     * @param connection 链接
     * @param schema schema
     * @throws SQLException sql异常
     */
    void setSchema(Connection connection, String schema) throws SQLException;
}
