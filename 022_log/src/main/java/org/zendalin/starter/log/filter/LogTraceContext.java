/*
 * Per-request trace state: LogTraceFilter fills it in, ContextUtils keeps it on the current
 * thread, and FeignInterceptor reads it to forward the sw8 header.
 */
package org.zendalin.starter.log.filter;

/**
 * @description: 全局链路上下文(单请求级别有效)
 **/
public class LogTraceContext {

    /**
     * sw8: skywalking Format
     */
    private String sw8;
    /**
     * 链路ID
     */
    private String traceId;

    /**
     * Header name and value to forward: either the incoming header as found, with its service
     * field possibly rewritten, or a generated pair.
     */
    private String sw8Name;
    private String sw8Value;

    public String getSw8() {
        return sw8;
    }

    public LogTraceContext setSw8(String sw8) {
        this.sw8 = sw8;
        return this;
    }

    public String getTraceId() {
        return traceId;
    }

    public LogTraceContext setTraceId(String traceId) {
        this.traceId = traceId;
        return this;
    }

    public String getSw8Name() {
        return sw8Name;
    }

    public LogTraceContext setSw8Name(String sw8Name) {
        this.sw8Name = sw8Name;
        return this;
    }

    public String getSw8Value() {
        return sw8Value;
    }

    public LogTraceContext setSw8Value(String sw8Value) {
        this.sw8Value = sw8Value;
        return this;
    }
}
