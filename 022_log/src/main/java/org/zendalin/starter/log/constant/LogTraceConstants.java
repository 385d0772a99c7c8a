/*
 * Shared names for the trace starter: the response header and MDC key, the filter name, the
 * property read for the service name, and fallbacks used when building an sw8 value.
 */
package org.zendalin.starter.log.constant;

/**
 * @description: 常量类
 **/
public class LogTraceConstants {

    private LogTraceConstants() {
    }

    public static final String TRACE_ID ="traceId";
    public static final String SW8 ="sw8";
    public static final String VERSION_NUM = "1.0.0";
    /**
     * 过滤器名
     */
    public static final String FILTER_NAME = "logTraceFilter";
    /**
     * 端配置中应用名
     */
    public static final String APPLICATION_NAME ="spring.application.name";
    /**
     * 默认服务名
     */
    public static final String DEFAULT_SERVICE = "Default";

}
