/*
 * Builds thread pools that grow to their maximum thread count before tasks start to queue. This is
 * the reverse of ThreadPoolExecutor's usual order. ThreadFirstQueue refuses offers while the pool
 * can still grow, and the rejection handler pushes tasks into the queue once it cannot.
 */
package org.torraro.core.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 通用线程池构建
 */
public class CommonExecutor {

    private static final int CORE_SIZE = Runtime.getRuntime().availableProcessors();
    /**
     * With 8 available processors, for example, the pool keeps 8 core threads and grows to 32.
     * Threads above the core count end after 60 seconds idle.
     */
    private static final int MAX_SIZE = CORE_SIZE * 4;
    private static final int QUEUE_SIZE = 1024;

    private CommonExecutor() {
    }

    /**
     * 线程优先的线程池：线程数未到上限时先建线程，到上限后任务才进入队列
     *
     * @param poolName 线程名前缀
     * @return 线程池
     */
    public static ExecutorService buildThreadFirstExecutor(String poolName) {
        ThreadFirstQueue queue = new ThreadFirstQueue(QUEUE_SIZE);
        AtomicInteger index = new AtomicInteger();
        // Threads are daemons named with the pool name and a counter from 1, so they do not keep
        // the JVM alive on shutdown.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_SIZE, MAX_SIZE, 60L, TimeUnit.SECONDS, queue, runnable -> {
            Thread thread = new Thread(runnable, poolName + "-" + index.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }, (runnable, pool) -> {
            // 线程已满，进入队列
            if (!queue.force(runnable)) {
                throw new java.util.concurrent.RejectedExecutionException(poolName + " is full");
            }
        });
        // The queue needs the executor to read pool sizes, so it is linked after construction.
        // Until then offer acts like a plain bounded queue.
        queue.executor = executor;
        return executor;
    }

    /**
     * 线程数未到最大值时拒绝入队，使线程池创建新线程
     */
    private static class ThreadFirstQueue extends LinkedBlockingQueue<Runnable> {
        private static final long serialVersionUID = 1L;
        private transient ThreadPoolExecutor executor;

        ThreadFirstQueue(int capacity) {
            super(capacity);
        }

        @Override
        public boolean offer(Runnable runnable) {
            // Returning false makes ThreadPoolExecutor try to add a non-core thread. If that fails
            // because the maximum was just reached, the rejection handler queues the task through
            // force.
            if (executor != null && executor.getPoolSize() < executor.getMaximumPoolSize()) {
                return false;
            }
            return super.offer(runnable);
        }

        boolean force(Runnable runnable) {
            return super.offer(runnable);
        }
    }
}
