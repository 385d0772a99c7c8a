/*
 * Holds a batch number and the tables to audit for that batch, and derives auditAnyTable at
 * construction: it is true when the table set is null or empty.
 */
package org.torraro.boot.monitor.audit.op.dto;

import java.util.Set;

/**
 * 批处理审计信息
 */
public class BatchAudit {

    private String batchNumber;

    private boolean auditAnyTable;

    private Set<String> auditTables;

    public BatchAudit(String batchNumber, Set<String> auditTables) {
        this.batchNumber = batchNumber;
        this.auditTables = auditTables;
        this.auditAnyTable = auditTables == null || auditTables.isEmpty();
    }

    public String getBatchNumber() {
        return batchNumber;
    }

    public BatchAudit setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
        return this;
    }

    public boolean isAuditAnyTable() {
        return auditAnyTable;
    }

    public BatchAudit setAuditAnyTable(boolean auditAnyTable) {
        this.auditAnyTable = auditAnyTable;
        return this;
    }

    public Set<String> getAuditTables() {
        return auditTables;
    }

    /**
     * auditAnyTable is not recomputed here, so replacing the tables leaves the flag unchanged
     * until setAuditAnyTable is called.
     */
    public BatchAudit setAuditTables(Set<String> auditTables) {
        this.auditTables = auditTables;
        return this;
    }
}
