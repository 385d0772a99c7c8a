/*
 * Formats a current value with the display type and mask from the field's audit configuration
 * line, at order -1100. It overrides remark itself, because the format data sits in the
 * configuration, which currentValue never receives.
 */
package org.torraro.boot.monitor.audit.data.handler.converter.column;

import java.lang.reflect.Field;
import java.util.Map;

import org.torraro.boot.data.change.dto.ChangeData;
import org.torraro.boot.monitor.audit.data.dto.AuditDataConfig;
import org.torraro.boot.monitor.audit.data.dto.AuditDataConfigLine;
import org.torraro.boot.monitor.audit.data.handler.converter.ConverterUtils;

/**
 * 格式化转换器
 *
 */
public class ColumnRemarkPartCurrentValueFormatConverter implements ColumnRemarkPartCurrentValueConverter {

    @Override
    public int getOrder() {
        return -1100;
    }

    @Override
    public String currentValue(Class<?> entityClass, String tableName, Field columnField, String fieldName, Object currentValue, boolean isMultiLanguage) {
        // Not reached through remark, which is overridden. It is kept only to satisfy the
        // interface.
        return null;
    }

    @Override
    public String remark(AuditDataConfig auditDataConfig, ChangeData changeData, String fieldName, boolean isMultiLanguage, Map<String, Object> currentFieldValueMap, Map<String, Object> previousFieldValueMap) {
        // A null or missing current value returns null before any configuration lookup.
        // currentFieldValueMap itself must be non-null.
        if (currentFieldValueMap.get(fieldName) == null) {
            return null;
        }
        AuditDataConfigLine lineConfig = findLineConfig(auditDataConfig, fieldName);
        // With no configuration line for the field, there is no formatted remark.
        if (lineConfig != null) {
            return ConverterUtils.convertFormat(lineConfig.getDisplayType(), lineConfig.getDisplayMask(), currentFieldValueMap.get(fieldName));
        }
        return null;
    }
}
