/*
 * Holds one set of schema-, table- and column-level SchemaVO entries plus a default privilege set,
 * and merges other instances into it. add sends each incoming list through listAdd, which keeps
 * only entries whose isEffective is true and gives entries without a privilege the incoming
 * object's privilege. schemaSet and tableSet then reduce the merged entries to distinct schema
 * names or schema-table pairs, relying on SchemaVO equality over schema, table and column. Null
 * fields are left out when serialized with Jackson.
 */
package org.torraro.starter.driver.core.infra.vo;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 数据代理权限VO
 *
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SchemaDatasourceVO {

    private List<SchemaVO> schemaList = new ArrayList<>();

    private List<SchemaVO> tableList = new ArrayList<>();

    private List<SchemaVO> columnList = new ArrayList<>();

    /**
     * Default privilege that add gives to incoming entries that have none of their own; add never
     * changes this field on the receiver.
     */
    private Set<String> privilege;


    /**
     * Appends the given object's three lists to the matching lists here, using the given object's
     * privilege as the default. Entries are added by reference, so the same SchemaVO objects then
     * sit in both, and duplicates are kept.
     */
    public void add(SchemaDatasourceVO add) {
        // 添加schema
        listAdd(schemaList, add.getSchemaList(), add.getPrivilege());
        // 添加table
        listAdd(tableList, add.getTableList(), add.getPrivilege());
        // 添加column
        listAdd(columnList, add.getColumnList(), add.getPrivilege());
    }

    /**
     * 获取schema,table,column全量set
     *
     * @return set
     */
    public Set<SchemaVO> schemaSet() {
        // Every entry of all three lists is cut down to its schema alone, so the set holds one
        // element per schema name; a table entry (db, t) and a column entry (db, t, c) both become
        // SchemaVO(db) and count once.
        Set<SchemaVO> set = new HashSet<>();
        schemaList.forEach(i -> {
            set.add(new SchemaVO(i.getSchema()));
        });
        tableList.forEach(i -> {
            set.add(new SchemaVO(i.getSchema()));
        });
        columnList.forEach(i -> {
            set.add(new SchemaVO(i.getSchema()));
        });
        return set;
    }

    /**
     * 获取table和column的schema,table全量set
     *
     * @return set
     */
    public Set<SchemaVO> tableSet() {
        // Schema-level entries play no part; column entries (db, t, a) and (db, t, b) both become
        // (db, t) and give one element.
        Set<SchemaVO> set = new HashSet<>();
        tableList.forEach(i -> {
            set.add(new SchemaVO(i.getSchema(), i.getTable()));
        });
        columnList.forEach(i -> {
            set.add(new SchemaVO(i.getSchema(), i.getTable()));
        });
        return set;
    }

    private void listAdd(List<SchemaVO> list, List<SchemaVO> adds, Set<String> privilege) {
        // A null or empty incoming list leaves the target unchanged.
        if (CollectionUtils.isNotEmpty(adds)) {
            list.addAll(
                    adds.stream()
                            .filter(SchemaVO::isEffective)
                            //添加权限进去
                            .peek(schemaVO -> {
                                // The entry's own privilege wins; the default is set only when the
                                // entry has none and the default is not empty. This writes to the
                                // incoming entry object itself, the same one then held in the
                                // target list.
                                if (CollectionUtils.isEmpty(schemaVO.getPrivilege()) && CollectionUtils.isNotEmpty(privilege)) {
                                    schemaVO.setPrivilege(privilege);
                                }
                            })
                            .collect(Collectors.toList()));
        }
    }

    /**
     * True when all three lists are null or empty; the privilege field plays no part.
     */
    public boolean isEmpty() {
        return CollectionUtils.isEmpty(schemaList) && CollectionUtils.isEmpty(tableList) && CollectionUtils.isEmpty(columnList);
    }



    public List<SchemaVO> getSchemaList() {
        return this.schemaList;
    }

    public List<SchemaVO> getTableList() {
        return this.tableList;
    }

    public List<SchemaVO> getColumnList() {
        return this.columnList;
    }

    public Set<String> getPrivilege() {
        return this.privilege;
    }

    public void setSchemaList(final List<SchemaVO> schemaList) {
        this.schemaList = schemaList;
    }

    public void setTableList(final List<SchemaVO> tableList) {
        this.tableList = tableList;
    }

    public void setColumnList(final List<SchemaVO> columnList) {
        this.columnList = columnList;
    }

    public void setPrivilege(final Set<String> privilege) {
        this.privilege = privilege;
    }

    /**
     * Compares all four fields; lists match only with equal size and order, each pair of entries
     * compared by schema, table and column only.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof SchemaDatasourceVO)) return false;
        final SchemaDatasourceVO other = (SchemaDatasourceVO) o;
        if (!other.canEqual(this)) return false;
        final Object this$schemaList = this.getSchemaList();
        final Object other$schemaList = other.getSchemaList();
        if (this$schemaList == null ? other$schemaList != null : !this$schemaList.equals(other$schemaList))
            return false;
        final Object this$tableList = this.getTableList();
        final Object other$tableList = other.getTableList();
        if (this$tableList == null ? other$tableList != null : !this$tableList.equals(other$tableList)) return false;
        final Object this$columnList = this.getColumnList();
        final Object other$columnList = other.getColumnList();
        if (this$columnList == null ? other$columnList != null : !this$columnList.equals(other$columnList))
            return false;
        final Object this$privilege = this.getPrivilege();
        final Object other$privilege = other.getPrivilege();
        if (this$privilege == null ? other$privilege != null : !this$privilege.equals(other$privilege)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof SchemaDatasourceVO;
    }

    /**
     * Combines the four field hashes with multiplier 59 and 43 for a null field, in the same field
     * order as equals, so equal objects hash alike.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $schemaList = this.getSchemaList();
        result = result * PRIME + ($schemaList == null ? 43 : $schemaList.hashCode());
        final Object $tableList = this.getTableList();
        result = result * PRIME + ($tableList == null ? 43 : $tableList.hashCode());
        final Object $columnList = this.getColumnList();
        result = result * PRIME + ($columnList == null ? 43 : $columnList.hashCode());
        final Object $privilege = this.getPrivilege();
        result = result * PRIME + ($privilege == null ? 43 : $privilege.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "SchemaDatasourceVO(schemaList=" + this.getSchemaList() + ", tableList=" + this.getTableList() + ", columnList=" + this.getColumnList() + ", privilege=" + this.getPrivilege() + ")";
    }
}
