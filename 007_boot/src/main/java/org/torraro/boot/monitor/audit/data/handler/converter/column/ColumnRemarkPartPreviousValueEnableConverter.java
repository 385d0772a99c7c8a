/*
 * Renders a previous value as an enable flag through ConverterUtils.convertEnable, at order -900.
 */
package org.torraro.boot.monitor.audit.data.handler.converter.column;

import java.lang.reflect.Field;

import org.torraro.boot.monitor.audit.data.handler.converter.ConverterUtils;

/**
 * 之前值是否启用转换器
 *
 */
public class ColumnRemarkPartPreviousValueEnableConverter implements ColumnRemarkPartPreviousValueConverter {

    @Override
    public int getOrder() {
        return -900;
    }

    @Override
    public String previousValue(Class<?> entityClass, String tableName, Field columnField, String fieldName, Object previousValue, boolean isMultiLanguage) {
        // Unlike the date converter, this one also passes the reflected field and the field name
        // to the helper.
        return ConverterUtils.convertEnable(columnField, fieldName, previousValue);
    }
}
