/*
 * Part converter for the column-name part: it fixes the part name and order 0 and reduces the
 * generic remark call to a column method that receives the entity class, table name, resolved
 * Field and raw field name, so implementers only write column.
 */
package org.torraro.boot.monitor.audit.data.handler.converter.column;

import java.lang.reflect.Field;
import java.util.Map;

import org.torraro.boot.data.change.dto.ChangeData;
import org.torraro.boot.monitor.audit.data.dto.AuditDataConfig;

/**
 * 部分实现注释：字段名称
 */
public interface ColumnRemarkPartColumnConverter extends ColumnRemarkPartConverter {

    String PART_NAME = "COLUMN";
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
        // The Field comes from getField, so columnField is null when the entity class is missing
        // or has no such field; the value maps are not passed on.
        return column(changeData.getEntityClass(), changeData.getTableName(), getField(changeData, fieldName), fieldName);
    }

    /**
     * 字段名称
     *
     * @param entityClass 实体类
     * @param tableName   表名
     * @param columnField 字段信息
     * @param fieldName   字段名
     * @return 字段名称备注
     */
    String column(Class<?> entityClass, String tableName, Field columnField, String fieldName);
}
