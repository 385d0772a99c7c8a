/*
 * Returns a field's configured display name as its remark by scanning the audit configuration
 * lines, and returns no column text. Its order value is -200, set against the other column
 * converters, such as the WHO converter at -100.
 */
package org.torraro.boot.monitor.audit.data.handler.converter.column;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;
import org.torraro.boot.data.change.dto.ChangeData;
import org.torraro.boot.monitor.audit.data.dto.AuditDataConfig;
import org.torraro.boot.monitor.audit.data.dto.AuditDataConfigLine;

/**
 * 展示名转换器
 *
 */
public class ColumnRemarkPartColumnDisplayConverter implements ColumnRemarkPartColumnConverter {

    @Override
    public int getOrder() {
        return -200;
    }

    @Override
    public String column(Class<?> entityClass, String tableName, Field columnField, String fieldName) {
        // Always null here; this converter's output comes only from remark.
        return null;
    }

    @Override
    public String remark(AuditDataConfig auditDataConfig, ChangeData changeData, String fieldName,
                                    boolean isMultiLanguage, Map<String, Object> currentFieldValueMap,
                                    Map<String, Object> previousFieldValueMap) {
        if (auditDataConfig != null && CollectionUtils.isNotEmpty(auditDataConfig.getAuditDataConfigLineList())) {
            for (AuditDataConfigLine auditDataConfigLine : auditDataConfig.getAuditDataConfigLineList()) {
                // The first line whose field name matches and whose display name differs wins. For
                // example, field "amount" with display "Total Amount" returns "Total Amount". A
                // line whose display name equals the field name is skipped and the scan goes on. A
                // null config, or an empty line list, returns null.
                if (Objects.equals(fieldName, auditDataConfigLine.getFieldName())
                        && !Objects.equals(fieldName, auditDataConfigLine.getDisplayName())) {
                    return auditDataConfigLine.getDisplayName();
                }
            }
        }
        return null;
    }
}
