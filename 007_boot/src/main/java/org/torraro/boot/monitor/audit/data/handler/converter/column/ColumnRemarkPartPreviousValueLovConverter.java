/*
 * Renders a previous value through an LOV lookup, at order -1000. It hands the injected
 * LovAdapter, the reflected field and the value to ConverterUtils.convertLov.
 */
package org.torraro.boot.monitor.audit.data.handler.converter.column;

import java.lang.reflect.Field;

import org.torraro.boot.monitor.audit.data.handler.converter.ConverterUtils;
import org.torraro.boot.platform.lov.adapter.LovAdapter;

/**
 * LOV转换器
 *
 */
public class ColumnRemarkPartPreviousValueLovConverter implements ColumnRemarkPartPreviousValueConverter {

    /**
     * Supplied once through the constructor and reused for every conversion.
     */
    private final LovAdapter lovAdapter;

    public ColumnRemarkPartPreviousValueLovConverter(LovAdapter lovAdapter) {
        this.lovAdapter = lovAdapter;
    }

    @Override
    public int getOrder() {
        return -1000;
    }

    @Override
    public String previousValue(Class<?> entityClass, String tableName, Field columnField, String fieldName, Object previousValue, boolean isMultiLanguage) {
        return ConverterUtils.convertLov(lovAdapter, columnField, previousValue);
    }
}
