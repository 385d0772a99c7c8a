/*
 * Registers three Executor beans that are built the same way but kept apart, so a backlog of tasks
 * on one bean never delays the other two.
 */
package org.torraro.platform.infra.config;

import java.util.concurrent.Executor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/**
 * 人事对接差异刷新的异步线程池：每个刷新一个单线程池，同类刷新依次执行
 */
@Configuration
public class AsyncExecutorConfiguration {

    @Bean
    public Executor generateRsEmployeeExecutor() {
        return executor("generateRsEmployee-");
    }

    @Bean
    public Executor generateBjetyyEmployeeExecutor() {
        return executor("generateBjetyyEmployee-");
    }

    @Bean
    public Executor generateBjetyyUnitExecutor() {
        return executor("generateBjetyyUnit-");
    }

    /**
     * Core and maximum size are both 1, so each pool has exactly one worker thread, and tasks
     * handed to it run one at a time in submission order.
     */
    private ThreadPoolTaskExecutor executor(String threadNamePrefix) {
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        executor.setCorePoolSize(1);
        executor.setMaxPoolSize(1);
        // Up to 100 tasks can wait; once the queue is full no extra thread can start, so a further
        // task is rejected.
        executor.setQueueCapacity(100);
        executor.setThreadNamePrefix(threadNamePrefix);
        return executor;
    }
}
