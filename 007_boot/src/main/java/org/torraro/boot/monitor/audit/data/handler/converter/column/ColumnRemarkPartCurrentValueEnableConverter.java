/*
 * Renders a current value as an enable flag through ConverterUtils.convertEnable, at order -900.
 */
package org.torraro.boot.monitor.audit.data.handler.converter.column;

import java.lang.reflect.Field;

import org.torraro.boot.monitor.audit.data.handler.converter.ConverterUtils;

/**
 * 是否启用转换器
 *
 */
public class ColumnRemarkPartCurrentValueEnableConverter implements ColumnRemarkPartCurrentValueConverter {

    @Override
    public int getOrder() {
        return -900;
    }

    @Override
    public String currentValue(Class<?> entityClass, String tableName, Field columnField, String fieldName, Object currentValue, boolean isMultiLanguage) {
        // Unlike the date converter, this one also passes the reflected field and the field name
        // to the helper.
        return ConverterUtils.convertEnable(columnField, fieldName, currentValue);
    }
}
