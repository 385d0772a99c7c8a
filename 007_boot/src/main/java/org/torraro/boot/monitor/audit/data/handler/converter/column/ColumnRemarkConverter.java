/*
 * Contract for producing the remark of one field in a change record, made Ordered so a handler can
 * sort implementations. Besides the abstract remark method it provides two shared lookups for
 * implementations: resolving the entity's reflective Field by name and finding that field's audit
 * config line.
 */
package org.torraro.boot.monitor.audit.data.handler.converter.column;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Objects;

import org.torraro.boot.data.change.dto.ChangeData;
import org.torraro.boot.monitor.audit.data.dto.AuditDataConfig;
import org.torraro.boot.monitor.audit.data.dto.AuditDataConfigLine;
import org.springframework.core.Ordered;
import org.springframework.util.ReflectionUtils;

/**
 * 字段备注
 */
public interface ColumnRemarkConverter extends Ordered {

    /**
     * 字段备注
     *
     * @param auditDataConfig       数据配置
     * @param changeData            变更数据信息
     * @param fieldName             字段名
     * @param isMultiLanguage       是否多语言字段
     * @param currentFieldValueMap  当前值(字段名 -> 值)
     * @param previousFieldValueMap 之前值(字段名 -> 值), 可为 null
     * @return 备注
     */
    String remark(AuditDataConfig auditDataConfig, ChangeData changeData, String fieldName,
                  boolean isMultiLanguage, Map<String, Object> currentFieldValueMap,
                  Map<String, Object> previousFieldValueMap);

    /**
     * 实体类(含父类)中的字段, 无实体类或无此字段为 null
     */
    default Field getField(ChangeData changeData, String fieldName) {
        // Null when the entity class or the name is missing; ReflectionUtils.findField also
        // searches superclasses and returns null when nothing matches.
        if (changeData.getEntityClass() == null || fieldName == null) {
            return null;
        }
        return ReflectionUtils.findField(changeData.getEntityClass(), fieldName);
    }

    /**
     * 字段的审计配置行, 无则为 null
     */
    default AuditDataConfigLine findLineConfig(AuditDataConfig auditDataConfig, String fieldName) {
        if (auditDataConfig == null || auditDataConfig.getAuditDataConfigLineList() == null) {
            return null;
        }
        // Takes the first line whose fieldName equals the given name, comparing null-safely; later
        // lines with the same name are ignored.
        return auditDataConfig.getAuditDataConfigLineList().stream()
                .filter(line -> Objects.equals(fieldName, line.getFieldName())).findFirst().orElse(null);
    }
}
