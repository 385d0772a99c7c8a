/*
 * Opens a new JDBC connection through DriverManager on each request, configured from a single
 * Properties object.
 */
package org.torraro.starter.driver.core.infra.datasource;

import java.util.Properties;

import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * 不带连接池的数据源：按 driverClassName、url、username、password 建连接，其余配置作为连接属性
 */
public class CustomDataSource extends DriverManagerDataSource {

    public CustomDataSource(Properties properties) {
        // Works on a copy, so the caller's Properties stay unchanged and url, username, password
        // and driverClassName are removed before the rest become connection properties.
        Properties connectionProperties = new Properties();
        connectionProperties.putAll(properties);
        String driverClassName = (String) connectionProperties.remove("driverClassName");
        // Without driverClassName no driver class is set, and DriverManager chooses the driver
        // from the URL.
        if (driverClassName != null) {
            setDriverClassName(driverClassName);
        }
        setUrl((String) connectionProperties.remove("url"));
        setUsername((String) connectionProperties.remove("username"));
        setPassword((String) connectionProperties.remove("password"));
        setConnectionProperties(connectionProperties);
    }
}
