/*
 * Enables the SchedulerConfig properties and registers the executor and its controller as beans.
 * The executor gets the ApplicationContext so it can find @JobHandler beans once all singletons
 * exist. Because proxyBeanMethods is false, the controller receives the JobHandlerExecutor bean
 * through its parameter instead of by calling the other method.
 */
package org.torraro.boot.scheduler.configure;

import org.torraro.boot.scheduler.api.controller.v1.JobExecutorController;
import org.torraro.boot.scheduler.infra.handler.JobHandlerExecutor;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 调度自动配置
 */
@Configuration(proxyBeanMethods = false)
@EnableConfigurationProperties(SchedulerConfig.class)
public class SchedulerAutoConfiguration {

    @Bean
    public JobHandlerExecutor jobHandlerExecutor(ApplicationContext applicationContext) {
        return new JobHandlerExecutor(applicationContext);
    }

    @Bean
    public JobExecutorController jobExecutorController(JobHandlerExecutor jobHandlerExecutor) {
        return new JobExecutorController(jobHandlerExecutor);
    }
}
