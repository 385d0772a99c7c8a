/*
 * Wraps a data source as a relational driver session; the shared behaviour lives in the abstract
 * parent, and this class only reports the database type.
 */
package org.torraro.starter.driver.core.session.rdbms;

import com.alibaba.druid.DbType;

import javax.sql.DataSource;

import org.torraro.starter.driver.core.session.DriverSession;

/**
 * 默认rdbms驱动层会话, 数据库类型为 other
 *
 */
public class RdbmsDriverSession extends AbstractRdbmsDriverSession implements DriverSession {
    public RdbmsDriverSession(DataSource dataSource) {
        super(dataSource);
    }

    @Override
    public DbType getDbType() {
        // Druid's generic type rather than a specific database dialect.
        return DbType.other;
    }
}
