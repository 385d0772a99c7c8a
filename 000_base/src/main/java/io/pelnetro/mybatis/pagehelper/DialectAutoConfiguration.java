/*
 * Spring Boot auto-configuration that creates the Dialect bean, and through it the paging
 * interceptor, once a SqlSessionFactory bean exists.
 */
package io.pelnetro.mybatis.pagehelper;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 分页方言配置
 */
@Configuration
@ConditionalOnBean(SqlSessionFactory.class)
@AutoConfigureAfter(name = "org.mybatis.spring.boot.autoconfigure.MybatisAutoConfiguration")
public class DialectAutoConfiguration {

    @Bean
    @ConditionalOnMissingBean
    public Dialect dialect(SqlSessionFactory sqlSessionFactory) {
        return new Dialect(sqlSessionFactory);
    }
}
