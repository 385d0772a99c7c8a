package org.torraro.boot.monitor.audit.op.component.sender;

import org.torraro.boot.monitor.audit.op.dto.OperationalAudit;

/**
 * 推送审计消息
 */
public interface OperationalAuditSender {

    /**
     * 推送审计日志
     *
     * @param tenantId        租户id
     * @param operationalAudit 审计日志DTO
     */
    void send(long tenantId, OperationalAudit operationalAudit);

    /**
     * Defaults to Integer.MAX_VALUE, the lowest precedence in Spring's ascending order convention.
     */
    default int order(){
        return Integer.MAX_VALUE;
    }
}
