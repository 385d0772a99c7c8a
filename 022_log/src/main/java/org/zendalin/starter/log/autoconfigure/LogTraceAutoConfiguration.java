/*
 * Wires the trace starter into a servlet application and stays on unless hops.logtrace.enabled is
 * set to something other than true. It binds LogTraceProperties and registers LogTraceFilter on
 * every URL so each request gets a trace context. It also exposes a FeignInterceptor that copies
 * that context onto outgoing Feign calls.
 */
package org.zendalin.starter.log.autoconfigure;

import javax.servlet.DispatcherType;

import org.zendalin.starter.log.annotation.ConditionalOnMissingGateway;
import org.zendalin.starter.log.constant.LogTraceConstants;
import org.zendalin.starter.log.filter.LogTraceFilter;
import org.zendalin.starter.log.interceptor.FeignInterceptor;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * @description: 配置自动模型类
 **/
@Configuration
@ConditionalOnProperty(value = {"hops.logtrace.enabled"},havingValue = "true",matchIfMissing = true)
@EnableConfigurationProperties(LogTraceProperties.class)
public class LogTraceAutoConfiguration implements WebMvcConfigurer {

    /**
     * 配置filter
     */
    @Bean
    @ConditionalOnMissingGateway
    public FilterRegistrationBean getReactiveFilter(LogTraceProperties logTraceProperties, ApplicationContext applicationContext){
        FilterRegistrationBean<LogTraceFilter> registration = new FilterRegistrationBean();
        registration.setFilter(new LogTraceFilter(logTraceProperties, applicationContext));
        registration.setName(LogTraceConstants.FILTER_NAME);
        registration.addUrlPatterns("/*");
        // Including ERROR sends error dispatches through the filter too, and each builds its own
        // context like a normal request.
        registration.setDispatcherTypes(DispatcherType.REQUEST, DispatcherType.ERROR);
        // Integer.MAX_VALUE is the lowest precedence, so filters with a smaller order run first
        // and see no context before passing the request on.
        registration.setOrder(Integer.MAX_VALUE);
        return registration;
    }

    @Bean
    public FeignInterceptor getFeignInterceptor(){
        return new FeignInterceptor();
    }
}
