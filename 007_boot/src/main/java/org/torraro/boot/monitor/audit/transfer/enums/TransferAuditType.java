package org.torraro.boot.monitor.audit.transfer.enums;

/**
 * 审计消息类型
 */
public enum TransferAuditType {
    /**
     * 操作审计
     */
    OPERATIONAL,
    /**
     * 数据审计
     */
    DATA
}
