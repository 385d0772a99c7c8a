/*
 * JdbcTemplate subclass over the given data source; it adds no behavior of its own.
 */
package org.torraro.starter.driver.core.infra.jdbc;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 驱动会话使用的 JdbcTemplate
 */
public class CustomJdbcTemplate extends JdbcTemplate {

    public CustomJdbcTemplate(DataSource dataSource) {
        super(dataSource);
    }
}
