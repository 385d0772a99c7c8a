/*
 * Turns captured entity changes into data-audit records and holds them per thread until the
 * surrounding transaction commits. canProcess accepts a table when the current operational batch
 * covers it or when a per-table config can be read from Redis. doProcess strips unaudited fields,
 * builds field lines and a record map carrying the batch number, tenant and user, and appends the
 * record to a thread-local list. doCommit drains that list and pushes each record as JSON, while a
 * transaction callback registered with the first queued record clears the list if the transaction
 * ends uncommitted.
 */
package org.torraro.boot.monitor.audit.data.handler;

import io.pelnetro.core.oauth.CustomUserDetails;
import io.pelnetro.core.oauth.DetailsHelper;
import io.pelnetro.mybatis.domain.EntityTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.ibatis.mapping.SqlCommandType;
import org.torraro.boot.data.change.dto.ChangeData;
import org.torraro.boot.data.change.handler.DataChangeBaseHandler;
import org.torraro.boot.monitor.audit.data.dto.AuditDataConfig;
import org.torraro.boot.monitor.audit.data.dto.AuditDataConfigLine;
import org.torraro.boot.monitor.audit.data.dto.AuditDataLine;
import org.torraro.boot.monitor.audit.data.handler.converter.column.ColumnRemarkConverterHandler;
import org.torraro.boot.monitor.audit.data.handler.converter.recode.RecodeRemarkConverterHandler;
import org.torraro.boot.monitor.audit.op.component.OperationalAuditHandler;
import org.torraro.boot.monitor.audit.op.constant.AuditConstants;
import org.torraro.boot.monitor.audit.op.dto.BatchAudit;
import org.torraro.boot.monitor.audit.transfer.enums.TransferAuditType;
import org.torraro.boot.monitor.audit.transfer.mq.AuditLogProducer;
import org.torraro.core.base.BaseConstants;
import org.torraro.core.redis.RedisHelper;
import org.torraro.core.util.JsonUtils;
import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import org.springframework.util.StringUtils;

/**
 * 数据审计处理器: 审计的表为 Redis hmnt:audit:data 中配置的表(字段 服务名:::表名, 值为 AuditDataConfig 的 JSON),
 * 以及当前操作审计批次(auditDataFlag=1)涉及的表。变更在处理时构建为审计记录(含记录备注与字段行),
 * 事务提交时经 AuditLogProducer 推送, 事务未提交即结束时丢弃。
 */
public class AuditDataChangeHandler extends DataChangeBaseHandler {

    public static final String AUDIT_DATA_KEY = "hmnt:audit:data";
    private static final String TLS = "tls";

    /**
     * Per-thread queue shared by doProcess, the transaction callback and doCommit; withInitial
     * means get() never returns null, and remove() resets it so the next get() yields a fresh
     * empty list.
     */
    private static final ThreadLocal<List<Map<String, Object>>> PENDING = ThreadLocal.withInitial(ArrayList::new);

    private final RedisHelper redisHelper;
    private final AuditLogProducer auditLogProducer;
    private final ColumnRemarkConverterHandler columnRemarkConverterHandler;
    private final RecodeRemarkConverterHandler recodeRemarkConverterHandler;
    private final String serviceName;

    public AuditDataChangeHandler(RedisHelper redisHelper, AuditLogProducer auditLogProducer,
                                  ColumnRemarkConverterHandler columnRemarkConverterHandler,
                                  RecodeRemarkConverterHandler recodeRemarkConverterHandler, String serviceName) {
        this.redisHelper = redisHelper;
        this.auditLogProducer = auditLogProducer;
        this.columnRemarkConverterHandler = columnRemarkConverterHandler;
        this.recodeRemarkConverterHandler = recodeRemarkConverterHandler;
        this.serviceName = serviceName;
    }

    /**
     * The batch check comes first, so a table audited only through the operational batch is
     * accepted even without a Redis config; with no batch on the thread, acceptance depends only
     * on the Redis lookup.
     */
    @Override
    public Boolean canProcess(EntityTable entityTable) {
        BatchAudit batchAudit = OperationalAuditHandler.getBatchAudit();
        if (batchAudit != null && (batchAudit.isAuditAnyTable() || batchAudit.getAuditTables().contains(entityTable.getName()))) {
            return true;
        }
        return getAuditDataConfig(entityTable.getName()) != null;
    }

    @Override
    protected void doProcess(EntityTable entityTable, List<ChangeData> changeDatas) {
        // May be null when the table is audited only through the batch; removeUnaudited then
        // leaves the maps untouched, and null is passed on to the line builders and the record
        // remark converter.
        AuditDataConfig auditDataConfig = getAuditDataConfig(entityTable.getName());
        BatchAudit batchAudit = OperationalAuditHandler.getBatchAudit();
        CustomUserDetails userDetails = DetailsHelper.getUserDetails();
        for (ChangeData changeData : changeDatas) {
            // Copies are taken so removing the tls entry and unaudited fields does not alter the
            // maps held by the ChangeData; a missing after map becomes empty, but a missing before
            // map stays null and reaches the line builder as null.
            Map<String, Object> after = changeData.getAfterEntityMap() == null ? new HashMap<>() : new HashMap<>(changeData.getAfterEntityMap());
            Map<String, Object> before = changeData.getBeforeEntityMap() == null ? null : new HashMap<>(changeData.getBeforeEntityMap());
            // The tls entry holds multi-language values and is taken out so the plain field lines
            // do not include it; it is handled separately below.
            Map<String, Object> afterTls = (Map<String, Object>) after.remove(TLS);
            Map<String, Object> beforeTls = before == null ? null : (Map<String, Object>) before.remove(TLS);
            if (before != null) {
                removeUnaudited(auditDataConfig, before);
                // Example: a DELETE with before {name: A, code: X} leaves after as {name: null,
                // code: null}, so each line shows the old value going to null.
                if (changeData.getAction() == SqlCommandType.DELETE) {
                    // 删除之后无数据: 字段行为删除前的值 -> null
                    before.keySet().forEach(field -> after.put(field, null));
                }
            }
            // Fields with auditFlag 0 were already removed from before, so the DELETE copy never
            // reintroduces them; this call strips them from the after values of inserts and
            // updates.
            removeUnaudited(auditDataConfig, after);
            List<AuditDataLine> lines = new ArrayList<>(AuditDataLine.buildByUnMultiLangFieldMap(changeData, auditDataConfig, after, before, columnRemarkConverterHandler));
            // Translation lines are added only when the change is flagged multi-language and
            // carries a tls map; Boolean.TRUE.equals treats a null flag as false.
            if (Boolean.TRUE.equals(changeData.getTlFlag()) && afterTls != null) {
                lines.addAll(AuditDataLine.buildByMultiLangMap(changeData, auditDataConfig, afterTls, beforeTls, columnRemarkConverterHandler));
            }
            // Insertion-ordered map, so iterating the record follows the order of the puts below.
            Map<String, Object> record = new LinkedHashMap<>(16);
            record.put("serviceName", serviceName);
            record.put("tableName", changeData.getTableName());
            record.put("keyField", changeData.getKeyField());
            record.put("keyFieldValue", changeData.getKeyFieldValue());
            record.put("action", changeData.getAction().name());
            record.put("remark", recodeRemarkConverterHandler.remark(auditDataConfig, changeData));
            // The batch number links this record to the operational audit of the same request; it
            // is null for changes made outside a data-audit batch.
            record.put("auditBatchNumber", batchAudit == null ? null : batchAudit.getBatchNumber());
            record.put("tenantId", userDetails == null ? null : userDetails.getTenantId());
            record.put("userId", userDetails == null ? null : userDetails.getUserId());
            record.put("lines", lines);
            // Registration happens only while the queue is empty, that is for the first record, so
            // one callback covers every record queued in the transaction; without active
            // synchronization records are still queued but no discard callback exists.
            if (PENDING.get().isEmpty() && TransactionSynchronizationManager.isSynchronizationActive()) {
                TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronization() {
                    @Override
                    public void afterCompletion(int status) {
                        // 事务未提交即结束(回滚或失败)时丢弃待推送的审计记录
                        if (status != STATUS_COMMITTED) {
                            PENDING.remove();
                        }
                    }
                });
            }
            PENDING.get().add(record);
        }
    }

    /**
     * The list is taken before the thread-local is removed so the records survive the reset; the
     * next doProcess on this thread starts a new list and registers a new callback. An empty queue
     * pushes nothing.
     */
    @Override
    public void doCommit() {
        List<Map<String, Object>> records = PENDING.get();
        PENDING.remove();
        records.forEach(record -> auditLogProducer.push(JsonUtils.toJson(record), TransferAuditType.DATA));
    }

    /**
     * 配置行 auditFlag=0 的字段不审计
     */
    private void removeUnaudited(AuditDataConfig auditDataConfig, Map<String, Object> fieldMap) {
        // A null config or null line list leaves the map unchanged; lines whose auditFlag is
        // anything other than NO, including null, keep their field.
        if (auditDataConfig != null && auditDataConfig.getAuditDataConfigLineList() != null) {
            for (AuditDataConfigLine line : auditDataConfig.getAuditDataConfigLineList()) {
                if (Objects.equals(line.getAuditFlag(), BaseConstants.Flag.NO)) {
                    fieldMap.remove(line.getFieldName());
                }
            }
        }
    }

    /**
     * Looks up the hash field serviceName + separator + tableName and parses it again on every
     * call, so canProcess and doProcess each read it; blank or missing JSON yields null, meaning
     * no table config.
     */
    private AuditDataConfig getAuditDataConfig(String tableName) {
        String json = redisHelper.hshGet(AUDIT_DATA_KEY, serviceName + AuditConstants.CacheKey.ELEMENT_KEY_SPLIT + tableName);
        return StringUtils.hasText(json) ? JsonUtils.fromJson(json, AuditDataConfig.class) : null;
    }
}
