/*
 * Spring configuration, active only when torraro.audit.operation.enable is "true", that wires the
 * operational audit pipeline. It builds the handler from request mappings, Redis, the environment,
 * the bound properties and the encryption service. It also builds a ReplicatorHandler from
 * whatever Replicator beans exist, the aspect that combines those two, and an MQ sender over the
 * AuditLogProducer. Async execution and class-based AspectJ proxies with an exposed proxy are
 * switched on with it, and OperationalAuditProperty is registered for binding.
 */
package org.torraro.boot.monitor.audit.op.config;

import java.util.List;

import org.torraro.boot.monitor.audit.op.OperationalAuditAspect;
import org.torraro.boot.monitor.audit.op.component.OperationalAuditHandler;
import org.torraro.boot.monitor.audit.op.component.replicator.Replicator;
import org.torraro.boot.monitor.audit.op.component.replicator.ReplicatorHandler;
import org.torraro.boot.monitor.audit.op.component.sender.MqOperationalAuditSender;
import org.torraro.boot.monitor.audit.transfer.mq.AuditLogProducer;
import org.torraro.core.redis.RedisHelper;
import org.torraro.starter.keyencrypt.core.IEncryptionService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.core.env.Environment;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

/**
 * 操作审计配置
 */
@EnableAsync
@EnableAspectJAutoProxy(proxyTargetClass = true, exposeProxy = true)
@EnableConfigurationProperties(OperationalAuditProperty.class)
@ConditionalOnProperty(value = "torraro.audit.operation.enable", havingValue = "true")
public class OperationalAuditConfiguration {

    /**
     * torraro.audit.operation.enable设置为true才需要创建该Bean
     */
    @Bean
    public OperationalAuditHandler operationalAuditExecutor(RequestMappingHandlerMapping requestMappingHandlerMapping,
                                                            RedisHelper redisHelper,
                                                            Environment environment,
                                                            OperationalAuditProperty operationalAuditProperty,
                                                            IEncryptionService encryptionService) {
        // Every parameter must exist as a bean, or startup fails once torraro.audit.operation.enable
        // is true.
        return new OperationalAuditHandler(requestMappingHandlerMapping, redisHelper, environment, operationalAuditProperty, encryptionService);
    }

    /**
     * 创建复制处理器对象
     *
     * @param replicators 扩展存在复制数据的方法入参
     */
    @Bean
    public ReplicatorHandler replicatorHandler(@Autowired(required = false) List<Replicator> replicators) {
        // Because of required = false, the list is null when no Replicator bean exists;
        // ReplicatorHandler then skips sorting and its support returns false.
        return new ReplicatorHandler(replicators);
    }

    /**
     * 操作审计切面，针对Controller
     */
    @Bean
    public OperationalAuditAspect operationalAuditAspect(OperationalAuditHandler operationalAuditHandler, ReplicatorHandler replicatorHandler) {
        // The aspect takes the two beans above by type, so Spring creates both of them before it.
        return new OperationalAuditAspect(operationalAuditHandler, replicatorHandler);
    }

    @Bean
    public MqOperationalAuditSender mqOperationalAuditSender(AuditLogProducer auditLogProducer) {
        // This needs an AuditLogProducer bean; it has no condition of its own, so enabling audit
        // without that bean stops the context from starting.
        return new MqOperationalAuditSender(auditLogProducer);
    }
}
