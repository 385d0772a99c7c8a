/*
 * Renders a previous value as a string through ConverterUtils.convertString, passing on the
 * multi-language flag.
 */
package org.torraro.boot.monitor.audit.data.handler.converter.column;

import java.lang.reflect.Field;

import org.torraro.boot.monitor.audit.data.handler.converter.ConverterUtils;

/**
 * 字符串转换器
 *
 */
public class ColumnRemarkPartPreviousValueStringConverter implements ColumnRemarkPartPreviousValueConverter {

    @Override
    public int getOrder() {
        // Matches the interface default of 0, above the negative orders of the date, enable, LOV
        // and format converters.
        return 0;
    }

    @Override
    public String previousValue(Class<?> entityClass, String tableName, Field columnField, String fieldName, Object previousValue, boolean isMultiLanguage) {
        return ConverterUtils.convertString(previousValue, isMultiLanguage);
    }
}
