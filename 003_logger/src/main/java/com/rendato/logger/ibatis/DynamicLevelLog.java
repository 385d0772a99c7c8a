/*
 * Adapts MyBatis logging so that each debug or trace check first copies the configured level of
 * the Spring Boot logger named "sql" onto this logger's own name, letting SQL logging be switched
 * at runtime through that one name. useDynamicLevelLog registers the class with MyBatis's
 * LogFactory, and loggers for MyBatis's own packages are left untouched.
 */
package com.rendato.logger.ibatis;

import com.rendato.logger.SpringUtils;

import java.util.Optional;

import org.apache.ibatis.logging.LogFactory;
import org.apache.ibatis.logging.slf4j.Slf4jImpl;
import org.springframework.boot.logging.LoggerConfiguration;
import org.springframework.boot.logging.LoggingSystem;

public class DynamicLevelLog extends Slf4jImpl {

    private static final String SQL_LOGGER_GROUP_NAME = "sql";

    private Runnable configureSqlLevelRunnable;

    public DynamicLevelLog(String clazz) {
        super(clazz);
        // MyBatis and mybatis-spring internal loggers keep their own levels, because the runnable
        // stays null and configureSqlLevelIfExists does nothing.
        if (clazz.startsWith("org.apache.ibatis") || clazz.startsWith("org.mybatis")) {
            return;
        }
        LoggingSystem loggingSystem = SpringUtils.getLoggingSystem();
        // The "sql" level is read on each run, not at construction, so a later change takes
        // effect; with no configuration or no configured level, this class's level is left as it
        // is.
        configureSqlLevelRunnable = () -> Optional.ofNullable(loggingSystem.getLoggerConfiguration(SQL_LOGGER_GROUP_NAME))
                .map(LoggerConfiguration::getConfiguredLevel)
                .ifPresent(sqlLevel -> loggingSystem.setLogLevel(clazz, sqlLevel));
    }

    public static void useDynamicLevelLog() {
        LogFactory.useCustomLogging(DynamicLevelLog.class);
    }

    private void configureSqlLevelIfExists() {
        if (null != configureSqlLevelRunnable) {
            configureSqlLevelRunnable.run();
        }
    }

    @Override
    public boolean isDebugEnabled() {
        // The level is synced before delegating, so the check sees the current "sql" level.
        configureSqlLevelIfExists();
        return super.isDebugEnabled();
    }

    @Override
    public boolean isTraceEnabled() {
        configureSqlLevelIfExists();
        return super.isTraceEnabled();
    }
}
