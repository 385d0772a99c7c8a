/*
 * NamedParameterJdbcTemplate subclass over the given data source, for SQL with :name placeholders;
 * it adds no behavior of its own.
 */
package org.torraro.starter.driver.core.infra.jdbc;

import javax.sql.DataSource;

import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * 驱动会话使用的命名参数 JdbcTemplate
 */
public class CustomNamedParameterJdbcTemplate extends NamedParameterJdbcTemplate {

    public CustomNamedParameterJdbcTemplate(DataSource dataSource) {
        super(dataSource);
    }
}
