/*
 * Mutable value for one seed-data row: its target table, an external identifier, an optional
 * delete flag and its field values, with fluent setters that return this for chaining.
 */
package org.torraro.boot.admin.seeddata.api.vo;

import java.util.List;

/**
 * 种子数据记录：一张表的一行
 */
public class RecordData {

    private String table;
    private String externalId;
    /**
     * Boxed, so an unset flag stays null rather than false.
     */
    private Boolean delete;
    private List<FieldData> fields;

    public String getTable() {
        return table;
    }

    public RecordData setTable(String table) {
        this.table = table;
        return this;
    }

    public String getExternalId() {
        return externalId;
    }

    public RecordData setExternalId(String externalId) {
        this.externalId = externalId;
        return this;
    }

    public Boolean getDelete() {
        return delete;
    }

    public RecordData setDelete(Boolean delete) {
        this.delete = delete;
        return this;
    }

    public List<FieldData> getFields() {
        return fields;
    }

    public RecordData setFields(List<FieldData> fields) {
        this.fields = fields;
        return this;
    }

    /**
     * 按字段名取第一个字段，没有时为 null
     */
    public FieldData getField(String name) {
        // A null field list means no match; otherwise a linear scan returns the first field with
        // that name, so a duplicate name later in the list is never returned.
        if (fields == null) {
            return null;
        }
        return fields.stream().filter(field -> name.equals(field.getName())).findFirst().orElse(null);
    }

    @Override
    public String toString() {
        return "RecordData{" +
                "table='" + table + '\'' +
                ", externalId='" + externalId + '\'' +
                ", delete=" + delete +
                ", fields=" + fields +
                '}';
    }
}
