/*
 * Base for converters that render a field's current value. remark unpacks the change data and the
 * value map and passes the pieces to currentValue, so implementations need only write that method.
 * It names its part "CURRENT" and defaults to order 0, which the implementations override.
 */
package org.torraro.boot.monitor.audit.data.handler.converter.column;

import java.lang.reflect.Field;
import java.util.Map;

import org.torraro.boot.data.change.dto.ChangeData;
import org.torraro.boot.monitor.audit.data.dto.AuditDataConfig;

/**
 * 当前值转换器
 *
 */
public interface ColumnRemarkPartCurrentValueConverter extends ColumnRemarkPartConverter {

    String PART_NAME = "CURRENT";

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
        // changeData and currentFieldValueMap are used without a null check, so both must be
        // non-null. A missing key passes null as the current value.
        return currentValue(changeData.getEntityClass(), changeData.getTableName(), getField(changeData, fieldName), fieldName, currentFieldValueMap.get(fieldName), isMultiLanguage);
    }

    /**
     * 当前值转换
     *
     * @param entityClass    实体类
     * @param tableName      表名
     * @param columnField    字段信息
     * @param fieldName      字段名
     * @param currentValue   当前值
     * @param isMultiLanguage 是否多语言
     * @return 字段当前值备注
     */
    String currentValue(Class<?> entityClass, String tableName, Field columnField, String fieldName, Object currentValue, boolean isMultiLanguage);
}
