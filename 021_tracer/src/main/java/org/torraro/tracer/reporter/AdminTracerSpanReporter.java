/*
 * Reports each span by handing a Redis send to the shared Async background thread, so the tracing
 * thread never waits on Redis. Close shuts that shared pool down, and flush does nothing.
 */
package org.torraro.tracer.reporter;

import com.alipay.common.tracer.core.span.SofaTracerSpan;

import java.io.IOException;

/**
 * admin链路追踪数据上报
 *
 */
public class AdminTracerSpanReporter implements TracerSpanReporter {
    private RedisSender<SofaTracerSpan> restSender;

    public AdminTracerSpanReporter(RedisSender<SofaTracerSpan> restSender) {
        this.restSender = restSender;
    }

    @Override
    public void onSpanReport(SofaTracerSpan sofaTracerSpan) {
        Async.of(() -> {
            restSender.send(sofaTracerSpan);
            return null;
        }).asyncExecute();
    }

    @Override
    public void close() throws IOException {
        Async.shutdown();
    }

    @Override
    public void flush() throws IOException {

    }



}
