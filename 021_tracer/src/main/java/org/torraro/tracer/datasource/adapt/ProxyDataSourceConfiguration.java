package org.torraro.tracer.datasource.adapt;

import com.alipay.sofa.tracer.plugins.datasource.SmartDataSource;
import com.alipay.sofa.tracer.plugins.datasource.utils.DataSourceUtils;
import com.zaxxer.hikari.HikariDataSource;

import javax.sql.DataSource;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.context.properties.bind.Bindable;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

/**
 * 代理数据源配置：连接池数据源外包一层 sofa tracer 的 {@link SmartDataSource}，记录 SQL 调用链路
 */
abstract class ProxyDataSourceConfiguration {

    /**
     * Hikari 代理数据源，spring.datasource.hikari 设置作用于连接池
     */
    @Configuration
    @ConditionalOnClass(HikariDataSource.class)
    @ConditionalOnProperty(name = "spring.datasource.type", havingValue = "com.zaxxer.hikari.HikariDataSource", matchIfMissing = true)
    @EnableConfigurationProperties(DataSourceProperties.class)
    static class HikariProxy {

        @Bean
        public DataSource dataSource(DataSourceProperties properties, Environment environment) {
            HikariDataSource hikari = properties.initializeDataSourceBuilder().type(HikariDataSource.class).build();
            Binder.get(environment).bind("spring.datasource.hikari", Bindable.ofInstance(hikari));
            String url = hikari.getJdbcUrl();
            SmartDataSource dataSource = new SmartDataSource(hikari);
            dataSource.setAppName(environment.getProperty("spring.application.name", "application"));
            dataSource.setDbType(DataSourceUtils.resolveDbTypeFromUrl(url));
            dataSource.setDatabase(DataSourceUtils.resolveDatabaseFromUrl(url));
            dataSource.init();
            return dataSource;
        }
    }
}
