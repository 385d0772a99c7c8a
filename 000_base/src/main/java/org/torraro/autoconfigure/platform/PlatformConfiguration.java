/*
 * Wires the platform pieces into a Spring MVC application. The WebMvcConfigurer hooks add the
 * PageRequest argument resolver and the login interceptor. The bean methods supply the audit
 * interceptor, the exception handler, the profile reader, the value-set adapter and the aspect
 * that uses it.
 */
package org.torraro.autoconfigure.platform;

import java.util.List;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

import io.pelnetro.core.exception.handler.BaseExceptionHandler;
import io.pelnetro.mybatis.interceptor.AuditInterceptor;
import io.pelnetro.mybatis.pagehelper.resolver.PageRequestArgumentResolver;
import io.pelnetro.swagger.interceptor.PermissionInterceptor;
import org.torraro.boot.platform.lov.adapter.DefaultLovAdapter;
import org.torraro.boot.platform.lov.adapter.LovAdapter;
import org.torraro.boot.platform.lov.aspect.LovValueAspect;
import org.torraro.boot.platform.profile.ProfileClient;

/**
 * 平台框架的 Bean（分页拦截器由 DialectAutoConfiguration 加入）
 */
@Configuration(proxyBeanMethods = false)
public class PlatformConfiguration implements WebMvcConfigurer {

    @Override
    public void addArgumentResolvers(List<HandlerMethodArgumentResolver> resolvers) {
        // Lets controller parameters declared as PageRequest be built from the page, size and sort
        // request parameters.
        resolvers.add(new PageRequestArgumentResolver());
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        // It is registered without path patterns, so it runs for every request that Spring MVC
        // maps to a handler.
        registry.addInterceptor(new PermissionInterceptor());
    }

    @Bean
    public AuditInterceptor auditInterceptor() {
        return new AuditInterceptor();
    }

    @Bean
    public BaseExceptionHandler baseExceptionHandler() {
        return new BaseExceptionHandler();
    }

    /**
     * Skipped when the application defines its own ProfileClient; it needs a JdbcTemplate bean.
     */
    @Bean
    @ConditionalOnMissingBean
    public ProfileClient profileClient(JdbcTemplate jdbcTemplate) {
        return new ProfileClient(jdbcTemplate);
    }

    /**
     * An application's own LovAdapter bean replaces this database-backed one, and the aspect below
     * then uses that one.
     */
    @Bean
    @ConditionalOnMissingBean
    public LovAdapter lovAdapter(JdbcTemplate jdbcTemplate) {
        return new DefaultLovAdapter(jdbcTemplate);
    }

    @Bean
    public LovValueAspect lovValueAspect(LovAdapter lovAdapter) {
        return new LovValueAspect(lovAdapter);
    }
}
