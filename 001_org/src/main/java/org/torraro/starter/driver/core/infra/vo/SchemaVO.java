/*
 * Describes one access entry at schema, table or column level with an optional date range and
 * privilege set, and builds dotted full names from its parts. Identity rests only on schema, table
 * and column, so dates, privilege and cached names never affect equality or hashing.
 */
package org.torraro.starter.driver.core.infra.vo;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Date;
import java.util.Objects;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import org.torraro.starter.driver.core.infra.util.DateUtil;
import org.springframework.format.annotation.DateTimeFormat;

/**
 * 数据访问 - 权限代理表
 *
 */
@Data
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
@NoArgsConstructor
@AllArgsConstructor
@ToString
@Builder
public class SchemaVO {

    private String schema;

    private String table;

    private String column;

    /**
     * Read and written as yyyy-MM-dd both in JSON and in Spring request binding; endDate uses the
     * same pattern.
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    @JsonFormat(pattern = "yyyy-MM-dd")
    private Date startDate;

    @DateTimeFormat(pattern = "yyyy-MM-dd")
    @JsonFormat(pattern = "yyyy-MM-dd")
    private Date endDate;

    private Set<String> privilege;


    /**
     * 由schema、table、column拼接的全名，首次获取时生成
     */
    private String fullTableName;

    /**
     * Cached dotted column name, filled on the first getFullColumnName call.
     */
    private String fullColumnName;

    /**
     * 只比较schema、table、column
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SchemaVO schemaVO = (SchemaVO) o;
        return Objects.equals(schema, schemaVO.schema) && Objects.equals(table, schemaVO.table)
                && Objects.equals(column, schemaVO.column);
    }

    @Override
    public int hashCode() {
        return Objects.hash(schema, table, column);
    }

    public SchemaVO(String schema) {
        this.schema = schema;
    }

    public SchemaVO(String schema, String table) {
        this.schema = schema;
        this.table = table;
    }

    public SchemaVO(String schema, String table, String column) {
        this.schema = schema;
        this.table = table;
        this.column = column;
    }

    /**
     * Copies the identifying parts and the date range only; privilege and the cached full names
     * stay null on the copy.
     */
    public SchemaVO(SchemaVO schemaVO) {
        this.column = schemaVO.getColumn();
        this.table = schemaVO.getTable();
        this.schema = schemaVO.getSchema();
        this.startDate = schemaVO.getStartDate();
        this.endDate = schemaVO.getEndDate();
    }

    /**
     * Built once and kept, so later changes to schema or table do not alter it. Example: (db, t)
     * gives db.t, and a null schema gives just t.
     */
    public String getFullTableName() {
        if (fullTableName == null) {
            StringBuilder stringBuilder = new StringBuilder();
            if (Objects.nonNull(schema)) {
                stringBuilder.append(schema).append(".");
            }
            stringBuilder.append(table);
            setFullTableName(stringBuilder.toString());
        }
        return fullTableName;
    }


    /**
     * The schema is used only when a table is present: (db, t, c) gives db.t.c, (null, t, c) gives
     * t.c, and (db, null, c) gives c. Cached the same way as getFullTableName.
     */
    public String getFullColumnName() {
        if (fullColumnName == null) {
            StringBuilder stringBuilder = new StringBuilder();
            if (Objects.nonNull(table)) {
                if (Objects.nonNull(schema)) {
                    stringBuilder.append(schema).append(".");
                }
                stringBuilder.append(table).append(".");
            }
            stringBuilder.append(column);
            setFullColumnName(stringBuilder.toString());
        }
        return fullColumnName;
    }

    /**
     * Delegates the date-range test to DateUtil.isEffectiveDate; SchemaDatasourceVO.add drops
     * entries for which this returns false.
     */
    public boolean isEffective(){
        return DateUtil.isEffectiveDate(startDate, endDate);
    }
}
