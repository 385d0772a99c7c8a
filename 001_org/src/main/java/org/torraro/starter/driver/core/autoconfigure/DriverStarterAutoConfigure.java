/*
 * Spring configuration that component-scans the driver starter package and supplies a Redis-backed
 * lock registry. That bean is created only when the context has no other RedisLockRegistry, so an
 * application can replace it.
 */
package org.torraro.starter.driver.core.autoconfigure;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.integration.redis.util.RedisLockRegistry;

/**
 * <p>
 * 驱动服务配置
 * </p>
 */
@Configuration
@ComponentScan(basePackages = {
        "org.torraro.starter.driver"
})
public class DriverStarterAutoConfigure {

    // Key prefix under which the registry stores its locks in Redis, keeping them apart from other
    // keys.
    private static final String LOCK_PREFIX = "REDIS_LOCK";

    @ConditionalOnMissingBean(RedisLockRegistry.class)
    @Bean
    public RedisLockRegistry redisLockRegistry(RedisConnectionFactory redisConnectionFactory) {
        return new RedisLockRegistry(redisConnectionFactory, LOCK_PREFIX);
    }

}
