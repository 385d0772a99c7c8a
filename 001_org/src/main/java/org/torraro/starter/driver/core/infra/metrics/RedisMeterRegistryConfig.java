/*
 * Micrometer step-registry settings that publish every three seconds, with settings looked up
 * under the prefix "redis".
 */
package org.torraro.starter.driver.core.infra.metrics;

import io.micrometer.core.instrument.step.StepRegistryConfig;

import java.time.Duration;

public interface RedisMeterRegistryConfig extends StepRegistryConfig {

    /**
     * Answers null for every key, so each setting falls back to its default value.
     */
    RedisMeterRegistryConfig DEFAULT = key -> null;

    @Override
    default Duration step() {
        // 上报频率
        return Duration.ofSeconds(3);
    }

    /**
     * 该 registry 指标名称前缀
     */
    default String prefix() {
        return "redis";
    }

}
