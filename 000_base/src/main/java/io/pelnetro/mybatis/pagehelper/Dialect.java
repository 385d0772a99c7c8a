/*
 * Creating this object registers a pagehelper PageInterceptor on the given MyBatis configuration,
 * with the PostgreSQL helper dialect and PageResultDialect as its dialect class.
 */
package io.pelnetro.mybatis.pagehelper;

import java.util.Properties;

import com.github.pagehelper.PageInterceptor;

import org.apache.ibatis.session.SqlSessionFactory;

/**
 * 分页方言: 把 pagehelper 的分页拦截器(PostgreSQL 方言)加入 MyBatis, 使 {@link PageHelper} 的分页生效。
 * 依赖此 Bean 的插件在分页拦截器之后加入。
 */
public class Dialect {

    private final PageInterceptor pageInterceptor = new PageInterceptor();

    public Dialect(SqlSessionFactory sqlSessionFactory) {
        Properties properties = new Properties();
        properties.setProperty("helperDialect", "postgresql");
        properties.setProperty("dialect", PageResultDialect.class.getName());
        pageInterceptor.setProperties(properties);
        // The interceptor is added directly to the SqlSessionFactory's configuration, so it needs
        // no separate plugin registration.
        sqlSessionFactory.getConfiguration().addInterceptor(pageInterceptor);
    }
}
