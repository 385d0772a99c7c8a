/*
 * Sends an operational audit record to the message queue by writing the tenant id onto the DTO,
 * serializing it to JSON and pushing the string as the OPERATIONAL audit type.
 */
package org.torraro.boot.monitor.audit.op.component.sender;

import org.torraro.boot.monitor.audit.op.dto.OperationalAudit;
import org.torraro.boot.monitor.audit.transfer.enums.TransferAuditType;
import org.torraro.boot.monitor.audit.transfer.mq.AuditLogProducer;
import org.torraro.core.util.JsonUtils;

/**
 * 转发入MQ
 */
public class MqOperationalAuditSender implements OperationalAuditSender {

    private final AuditLogProducer auditLogProducer;

    public MqOperationalAuditSender(AuditLogProducer auditLogProducer) {
        this.auditLogProducer = auditLogProducer;
    }

    @Override
    public void send(long tenantId, OperationalAudit operationalAudit) {
        // This changes the caller's object, and it must happen before serialization for the tenant
        // id to appear in the JSON.
        operationalAudit.setTenantId(tenantId);
        String jsonEntity = JsonUtils.toJson(operationalAudit);
        auditLogProducer.push(jsonEntity, TransferAuditType.OPERATIONAL);
    }
}
