/*
 * Renders a previous value as a date string through ConverterUtils.convertDate, at order -800.
 */
package org.torraro.boot.monitor.audit.data.handler.converter.column;

import java.lang.reflect.Field;

import org.torraro.boot.monitor.audit.data.handler.converter.ConverterUtils;

/**
 * 之前值日期转换器
 *
 */
public class ColumnRemarkPartPreviousValueDateConverter implements ColumnRemarkPartPreviousValueConverter {

    @Override
    public int getOrder() {
        return -800;
    }

    @Override
    public String previousValue(Class<?> entityClass, String tableName, Field columnField, String fieldName, Object previousValue, boolean isMultiLanguage) {
        // Only the raw value is used; the class, table, field and language flag are ignored.
        return ConverterUtils.convertDate(previousValue);
    }
}
