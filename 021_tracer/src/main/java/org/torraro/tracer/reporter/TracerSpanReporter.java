package org.torraro.tracer.reporter;

import com.alipay.common.tracer.core.listener.SpanReportListener;

import java.io.Closeable;
import java.io.Flushable;

/**
 * span log reporter
 *
 */
public interface TracerSpanReporter extends SpanReportListener, Flushable, Closeable {
}
