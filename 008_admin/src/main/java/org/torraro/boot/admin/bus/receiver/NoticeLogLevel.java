package org.torraro.boot.admin.bus.receiver;

/**
 * 日志级别
 */
public enum NoticeLogLevel {

    /**
     * 错误
     */
    ERROR,

    /**
     * 警告
     */
    WARN,

    /**
     * 信息
     */
    INFO,

    /**
     * The lone semicolon closes the constant list, so add new levels above it.
     */
    ;
}
