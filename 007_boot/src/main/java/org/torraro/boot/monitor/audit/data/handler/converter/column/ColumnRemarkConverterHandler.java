/*
 * Builds one field's remark from pieces supplied by registered part converters. Converters are
 * iterated in the order given by their getOrder comparator, and for each part name the first
 * non-null result wins, so later converters for that part are skipped. The column, previous-value
 * and current-value parts then fill a message template, defaulting to the field name and empty
 * strings.
 */
package org.torraro.boot.monitor.audit.data.handler.converter.column;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.torraro.boot.data.change.dto.ChangeData;
import org.torraro.boot.monitor.audit.data.dto.AuditDataConfig;
import org.torraro.core.algorithm.structure.LinkedQueue;
import org.torraro.core.message.MessageAccessor;
import org.springframework.core.Ordered;

/**
 * 字段注释处理器: 按 order 依次取各部分(字段名、之前值、当前值)的首个非空注释, 再以 info.audit.column 合并
 */
public class ColumnRemarkConverterHandler {

    private static final String COLUMN_CODE = "info.audit.column";

    /**
     * Queue built with a getOrder comparator; remark relies on its iteration order to decide which
     * converter wins each part.
     */
    private final LinkedQueue<ColumnRemarkPartConverter> converters = new LinkedQueue<>(Comparator.comparingInt(Ordered::getOrder));

    public void registerConverter(ColumnRemarkPartConverter converter) {
        converters.add(converter);
    }

    public void unregisterConverter(Class<? extends ColumnRemarkPartConverter> unregisterConverterClass) {
        // Removal matches the exact runtime class, so instances of subclasses of the given class
        // stay registered.
        converters.removeIf(item -> Objects.equals(unregisterConverterClass, item.getClass()));
    }

    public String remark(AuditDataConfig auditDataConfig, ChangeData changeData, String fieldName,
                         boolean isMultiLanguage, Map<String, Object> currentFieldValueMap,
                         Map<String, Object> previousFieldValueMap) {
        Map<String, String> partRemark = new HashMap<>(4);
        for (ColumnRemarkPartConverter converter : converters) {
            // Only filled parts are skipped, so a converter returning null lets the next converter
            // for the same part try.
            if (partRemark.containsKey(converter.partName())) {
                continue;
            }
            String part = converter.remark(auditDataConfig, changeData, fieldName, isMultiLanguage, currentFieldValueMap, previousFieldValueMap);
            if (part != null) {
                partRemark.put(converter.partName(), part);
            }
        }
        // Example: with no converters registered, the template receives (fieldName, "", "").
        return MessageAccessor.getMessage(COLUMN_CODE, new Object[]{
                partRemark.getOrDefault(ColumnRemarkPartColumnConverter.PART_NAME, fieldName),
                partRemark.getOrDefault(ColumnRemarkPartPreviousValueConverter.PART_NAME, ""),
                partRemark.getOrDefault(ColumnRemarkPartCurrentValueConverter.PART_NAME, "")}).getDesc();
    }
}
