/*
 * Binds properties under torraro.scheduler; the test sets executor-code=test-executor and expects
 * that code on each child job.
 */
package org.torraro.boot.scheduler.configure;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 调度配置
 */
@Data
@ConfigurationProperties(prefix = SchedulerConfig.PREFIX)
public class SchedulerConfig {

    public static final String PREFIX = "torraro.scheduler";

    /**
     * 执行器编码, 子任务在该执行器执行
     */
    private String executorCode;
}
