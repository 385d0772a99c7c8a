/*
 * Base for converters that render a field's previous value. remark unpacks the change data and the
 * previous-value map and passes the pieces to previousValue, so implementations need only write
 * that method. It names its part "PREVIOUS" and defaults to order 0, which the implementations
 * override.
 */
package org.torraro.boot.monitor.audit.data.handler.converter.column;

import java.lang.reflect.Field;
import java.util.Map;

import org.torraro.boot.data.change.dto.ChangeData;
import org.torraro.boot.monitor.audit.data.dto.AuditDataConfig;

/**
 * 之前值转换器
 *
 */
public interface ColumnRemarkPartPreviousValueConverter extends ColumnRemarkPartConverter {

    String PART_NAME = "PREVIOUS";

    int ORDER = 0;

    @Override
    default String partName() {
        return PART_NAME;
    }

    @Override
    default int getOrder() {
        return ORDER;
    }

    @Override
    default String remark(AuditDataConfig auditDataConfig, ChangeData changeData, String fieldName, boolean isMultiLanguage, Map<String, Object> currentFieldValueMap, Map<String, Object> previousFieldValueMap) {
        // Unlike the current-value base, a null previousFieldValueMap is allowed and passes null
        // as the value, so implementations must accept null. changeData must still be non-null.
        return previousValue(changeData.getEntityClass(), changeData.getTableName(), getField(changeData, fieldName), fieldName, previousFieldValueMap == null ? null : previousFieldValueMap.get(fieldName), isMultiLanguage);
    }

    /**
     * 之前值转换
     *
     * @param entityClass   实体类
     * @param tableName     表名
     * @param columnField   字段信息
     * @param fieldName     字段名
     * @param previousValue 之前值
     * @param isMultiLanguage is multi language
     * @return 字段之前值备注
     */
    String previousValue(Class<?> entityClass, String tableName, Field columnField, String fieldName, Object previousValue, boolean isMultiLanguage);
}
