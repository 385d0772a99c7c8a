/*
 * Keeps the request's trace context in an inheritable thread-local and mirrors its trace id into
 * the SLF4J MDC for logging.
 */
package org.zendalin.starter.log.util;

import static org.zendalin.starter.log.constant.LogTraceConstants.TRACE_ID;

import java.util.Objects;

import org.zendalin.starter.log.filter.LogTraceContext;
import org.slf4j.MDC;

/**
 * @description: Context上下文工具类
 **/
public class ContextUtils {

    /**
     * Threads started while a context is set inherit the same object reference.
     */
    private static InheritableThreadLocal<LogTraceContext> currentThreadLocal = new InheritableThreadLocal<>();

    public static void setCurrentContext(LogTraceContext context){
        currentThreadLocal.set(context);
        String traceId = context.getTraceId();
        if(Objects.nonNull(traceId)) {
            MDC.put(TRACE_ID, traceId);
        }
    }
    public static LogTraceContext getCurrentContext(){
        return currentThreadLocal.get();
    }
    public static void clearContext() {
        // Removes every MDC entry on this thread, not only traceId.
        MDC.clear();
        currentThreadLocal.remove();
    }
}
