/*
 * Static helpers that change logger levels at runtime through Spring Boot's LoggingSystem and
 * return an SLF4J logger named after the calling class. Every setter ends in setLevel(String,
 * LogLevel), which first applies the level to each member of a logger group of that name, if one
 * exists and has members. It then sets the name itself as an ordinary logger and returns the
 * effective level read back. The Class and root variants only supply the logger name.
 */
package com.rendato.logger.utils;

import com.rendato.logger.SpringUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.logging.LogLevel;
import org.springframework.boot.logging.LoggerGroup;
import org.springframework.boot.logging.LoggerGroups;
import org.springframework.boot.logging.LoggingSystem;

/**
 * 动态日志工具类
 *
 */
public final class IcsLog {

    public static Logger getLogger() {
        // Frame 0 is Thread.getStackTrace and frame 1 is this method, so frame 2 is the direct
        // caller; calling this through another helper would name that helper instead.
        String callerClassName = Thread.currentThread().getStackTrace()[2].getClassName();
        return LoggerFactory.getLogger(callerClassName);
    }

    public static LogLevel setLevel(String name, LogLevel level) {
        LoggingSystem loggingSystem = SpringUtils.getLoggingSystem();
        LoggerGroups loggerGroups = SpringUtils.getLoggerGroups();
        // Without LoggerGroups the group step is skipped and the name is still set as a plain
        // logger below.
        if (null != loggerGroups) {
            LoggerGroup group = loggerGroups.get(name);
            if (null != group && group.hasMembers()) {
                group.configureLogLevel(level, loggingSystem::setLogLevel);
            }
        }
        loggingSystem.setLogLevel(name, level);
        // The effective level is what the logging system actually applied, including any value
        // inherited from a parent.
        return loggingSystem.getLoggerConfiguration(name).getEffectiveLevel();
    }

    public static LogLevel setLevel(Class<?> clazz, LogLevel level) {
        return setLevel(clazz.getName(), level);
    }

    public static LogLevel setDebug(String name) {
        return setLevel(name, LogLevel.DEBUG);
    }

    public static LogLevel setDebug(Class<?> clazz) {
        return setDebug(clazz.getName());
    }

    public static LogLevel setInfo(String name) {
        return setLevel(name, LogLevel.INFO);
    }

    public static LogLevel setInfo(Class<?> clazz) {
        return setInfo(clazz.getName());
    }

    public static LogLevel setRootDebug() {
        return setDebug(LoggingSystem.ROOT_LOGGER_NAME);
    }

    public static LogLevel setRootInfo() {
        return setInfo(LoggingSystem.ROOT_LOGGER_NAME);
    }

    // 私有构造函数避免实例化
    private IcsLog() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
