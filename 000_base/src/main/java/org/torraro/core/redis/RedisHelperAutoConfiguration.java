/*
 * Registers a RedisHelper built on the application's StringRedisTemplate. Ordering after
 * RedisAutoConfiguration means the StringRedisTemplate bean exists when @ConditionalOnBean is
 * checked. @ConditionalOnMissingBean lets an application supply its own RedisHelper instead.
 */
package org.torraro.core.redis;

import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.data.redis.RedisAutoConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * 注册 redisHelper
 */
@Configuration
@AutoConfigureAfter(RedisAutoConfiguration.class)
@ConditionalOnBean(StringRedisTemplate.class)
public class RedisHelperAutoConfiguration {

    @Bean
    @ConditionalOnMissingBean
    public RedisHelper redisHelper(StringRedisTemplate stringRedisTemplate) {
        return new RedisHelper(stringRedisTemplate);
    }
}
