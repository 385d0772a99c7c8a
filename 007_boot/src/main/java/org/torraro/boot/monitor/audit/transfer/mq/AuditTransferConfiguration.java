/*
 * Registers the AuditLogProducer bean on the shared StringRedisTemplate. It takes the list key
 * from the torraro.audit.transfer.queue property, which falls back to a built-in default when the
 * property is unset.
 */
package org.torraro.boot.monitor.audit.transfer.mq;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * 审计消息推送配置
 */
@Configuration
public class AuditTransferConfiguration {

    /**
     * Backs off when the context already holds an AuditLogProducer, so an application can supply
     * its own.
     */
    @Bean
    @ConditionalOnMissingBean
    public AuditLogProducer auditLogProducer(StringRedisTemplate redisTemplate,
                                             @Value("${torraro.audit.transfer.queue:hmnt:audit:queue}") String queue) {
        return new AuditLogProducer(redisTemplate, queue);
    }
}
