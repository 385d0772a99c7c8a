/*
 * Keeps the context Spring passes at initialization in a static field so static logging helpers
 * can fetch the logging system and logger groups beans that LoggingApplicationListener registers.
 * Before initialize runs, or while those beans are absent, getLoggingSystem falls back to a
 * logging system detected from this class's loader, and getLoggerGroups returns null.
 */
package com.rendato.logger;

import org.springframework.boot.context.logging.LoggingApplicationListener;
import org.springframework.boot.logging.LoggerGroups;
import org.springframework.boot.logging.LoggingSystem;
import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * 持有Spring上下文，供日志工具取得日志系统与日志分组
 *
 */
public class SpringUtils implements ApplicationContextInitializer<ConfigurableApplicationContext> {

    /**
     * Static and shared by the whole class loader; the last context initialized replaces any
     * earlier one.
     */
    private static ConfigurableApplicationContext applicationContext;

    @Override
    public void initialize(ConfigurableApplicationContext context) {
        applicationContext = context;
    }

    /**
     * Spring Boot 注册的日志系统；上下文未就绪时按当前类加载器取得
     */
    public static LoggingSystem getLoggingSystem() {
        // Checking containsBean first avoids an exception when the listener has not yet registered
        // the bean.
        if (applicationContext != null && applicationContext.getBeanFactory().containsBean(LoggingApplicationListener.LOGGING_SYSTEM_BEAN_NAME)) {
            return applicationContext.getBeanFactory().getBean(LoggingApplicationListener.LOGGING_SYSTEM_BEAN_NAME, LoggingSystem.class);
        }
        // Creates a logging system from the class loader, not the instance Boot registered.
        return LoggingSystem.get(SpringUtils.class.getClassLoader());
    }

    /**
     * Spring Boot 注册的日志分组，上下文未就绪时为null
     */
    public static LoggerGroups getLoggerGroups() {
        if (applicationContext != null && applicationContext.getBeanFactory().containsBean(LoggingApplicationListener.LOGGER_GROUPS_BEAN_NAME)) {
            return applicationContext.getBeanFactory().getBean(LoggingApplicationListener.LOGGER_GROUPS_BEAN_NAME, LoggerGroups.class);
        }
        return null;
    }
}
