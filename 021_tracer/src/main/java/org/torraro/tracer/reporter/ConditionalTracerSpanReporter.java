/*
 * Filters spans before reporting. A span reaches the wrapped reporter only when the Condition
 * accepts it, while close and flush are always forwarded.
 */
package org.torraro.tracer.reporter;

import com.alipay.common.tracer.core.span.SofaTracerSpan;

import java.io.IOException;

/**
 * 在收集日志时，进行条件判断
 *
 */
public class ConditionalTracerSpanReporter implements TracerSpanReporter {
    private TracerSpanReporter delegate;

    private Condition condition;

    public ConditionalTracerSpanReporter(TracerSpanReporter delegate, Condition condition) {
        this.delegate = delegate;
        this.condition = condition;
    }

    @Override
    public void onSpanReport(SofaTracerSpan sofaTracerSpan) {
        if (needReport(sofaTracerSpan)) {
            this.delegate.onSpanReport(sofaTracerSpan);
        }
    }

    private boolean needReport(SofaTracerSpan sofaTracerSpan) {
        // The condition runs on the reporting thread and may change the span first;
        // defaultCondition adds the traceGroupId tag that the sender's key depends on.
        return this.condition.establish(sofaTracerSpan);
    }

    @Override
    public void close() throws IOException {
        this.delegate.close();
    }

    @Override
    public void flush() throws IOException {
        this.delegate.flush();
    }

    /**
     * 判断是否需要上报
     */
    @FunctionalInterface
    interface Condition {
        boolean establish(SofaTracerSpan span);
    }
}
