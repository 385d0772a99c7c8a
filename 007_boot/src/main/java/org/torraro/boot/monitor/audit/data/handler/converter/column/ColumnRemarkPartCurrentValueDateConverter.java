/*
 * Renders a current value as a date string through ConverterUtils.convertDate, at order -800.
 */
package org.torraro.boot.monitor.audit.data.handler.converter.column;

import java.lang.reflect.Field;

import org.torraro.boot.monitor.audit.data.handler.converter.ConverterUtils;

/**
 * 日期转换器
 *
 */
public class ColumnRemarkPartCurrentValueDateConverter implements ColumnRemarkPartCurrentValueConverter {

    @Override
    public int getOrder() {
        return -800;
    }

    @Override
    public String currentValue(Class<?> entityClass, String tableName, Field columnField, String fieldName, Object currentValue, boolean isMultiLanguage) {
        // Only the raw value is used; the class, table, field and language flag are ignored.
        return ConverterUtils.convertDate(currentValue);
    }
}
