/*
 * Runs tasks on one lazily created, process-wide pool with a single thread and an unbounded queue,
 * so tasks run one at a time in submission order. The first AsyncExecutor built creates the pool,
 * and later ones reuse it. Once Async.shutdown has run, the pool stays shut and is never
 * recreated.
 */
package org.torraro.tracer.reporter;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Async 异步执行/创建线程
 */

public class Async {
    /**
     * Each call builds a new wrapper, but only the first call creates the pool.
     */
    public static AsyncExecutor of(Executor executor) {
        return new AsyncExecutor(executor);
    }

    public static void shutdown() {
        // Shutdown may run before any task has created the pool.
        if (AsyncExecutor.THREAD_POOL_EXECUTOR != null) {
            AsyncExecutor.THREAD_POOL_EXECUTOR.shutdown();
        }
    }

    public interface Executor {
        Object execute();
    }

    public static class AsyncExecutor {
        /**
         * The field is volatile so that the double-checked creation below publishes a fully built
         * pool to other threads.
         */
        private static volatile ThreadPoolExecutor THREAD_POOL_EXECUTOR;
        private Executor executor;

        private AsyncExecutor(Executor executor) {
            this.executor = executor;
            if (THREAD_POOL_EXECUTOR == null) {
                synchronized (AsyncExecutor.class) {
                    if (THREAD_POOL_EXECUTOR == null) {
                        THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(),
                                r -> new Thread(r, "async-single-thread"));
                    }
                }
            }
        }

        public Future asyncExecute() {
            // The returned Future holds the task's result or exception, so a caller that ignores
            // it never sees a failed send.
            return THREAD_POOL_EXECUTOR.submit(() -> executor.execute());
        }

        public void shutdown() {
            THREAD_POOL_EXECUTOR.shutdown();
        }
    }
}
