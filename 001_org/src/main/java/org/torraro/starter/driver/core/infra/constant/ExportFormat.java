/*
 * Describes how exported rows are rendered as text for SQL or CSV: each constant bundles a per-row
 * joiner factory, the separator placed between rows, the token written for null cells, and the
 * file suffix. Example: a SQL row of 1 and null joins as "(1,null)" with rows separated by
 * ",\r\n", while CSV gives "1," with rows separated by "\r\n".
 */
package org.torraro.starter.driver.core.infra.constant;

import java.util.StringJoiner;
import java.util.function.Supplier;

/**
 * 自定义导出格式
 *
 */
public enum ExportFormat {

    /**
     * SQL
     */
    SQL(() -> new StringJoiner(",","(",")"), ",\r\n", "null", ".sql"),

    /**
     * CSV
     */
    CSV(() -> new StringJoiner(","), "\r\n", "", ".csv");

    /**
     * 获取每行的拼接器
     */
    private final Supplier<StringJoiner> lineJoinerSupplier;
    /**
     * 行分隔符
     */
    private final String lineSeparator;
    /**
     * 空值显示
     */
    private final String nullValue;
    /**
     * 文件后缀名
     */
    private final String suffix;

    ExportFormat(Supplier<StringJoiner> lineJoinerSupplier, String lineSeparator, String nullValue, String suffix) {
        this.lineJoinerSupplier = lineJoinerSupplier;
        this.lineSeparator = lineSeparator;
        this.nullValue = nullValue;
        this.suffix = suffix;
    }

    /**
     * Returns a new StringJoiner on each call, because a joiner accumulates what is added and
     * cannot be reused across rows.
     */
    public StringJoiner getLineJoiner() {
        return lineJoinerSupplier.get();
    }

    public String getLineSeparator() {
        return lineSeparator;
    }

    public String getNullValue() {
        return nullValue;
    }

    public String getSuffix() {
        return suffix;
    }

}
