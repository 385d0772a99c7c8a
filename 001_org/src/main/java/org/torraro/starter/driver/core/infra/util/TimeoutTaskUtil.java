/*
 * Runs a task on DriverThreadPool's executor and waits at most the given time on the calling
 * thread; when the wait expires, the caller runs the fallback instead. Neither method cancels the
 * future, so a timed-out task keeps running in the pool alongside the fallback.
 */
package org.torraro.starter.driver.core.infra.util;

import io.pelnetro.core.exception.CommonException;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 任务超时处理程序
 *
 */
public final class TimeoutTaskUtil {

    private static final Logger log = LoggerFactory.getLogger(TimeoutTaskUtil.class);

    /**
     * 任务提交，任务执行超时后执行超时任务
     */
    public static void execute(int timeout, final TimeUnit timeUnit, Runnable runnable, Runnable timeoutFallback) {
        Future<?> submit = DriverThreadPool.getExecutor().submit(runnable);
        try {
            submit.get(timeout, timeUnit);
        } catch (InterruptedException | ExecutionException e) {
            throw new CommonException(e);
        } catch (TimeoutException e) {
            log.warn("timeout error", e);
            // The fallback runs on the caller's thread, and an unchecked exception from it
            // propagates unwrapped.
            timeoutFallback.run();
        }
    }

    public static <T> T submit(int timeout, final TimeUnit timeUnit, Callable<T> callable, Callable<T> timeoutFallback) {
        Future<T> submit = DriverThreadPool.getExecutor().submit(callable);
        try {
            return submit.get(timeout, timeUnit);
        } catch (InterruptedException | ExecutionException e) {
            throw new CommonException(e);
        } catch (TimeoutException e) {
            log.warn("timeout error", e);
            // A CommonException thrown by the fallback passes through unchanged; any other
            // exception is wrapped in one.
            try {
                return timeoutFallback.call();
            } catch (Exception err) {
                if (err instanceof CommonException) {
                    throw (CommonException) err;
                } else {
                    throw new CommonException(err);
                }
            }
        }
    }

    private TimeoutTaskUtil() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
