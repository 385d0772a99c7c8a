package com.alibaba.druid.sql.visitor;

import com.alibaba.druid.DbType;
import com.alibaba.druid.sql.ast.SQLObject;
import com.alibaba.druid.sql.ast.statement.SQLSelectItem;
import com.alibaba.druid.sql.ast.statement.SQLSelectQuery;
import com.alibaba.druid.sql.ast.statement.SQLSelectQueryBlock;
import com.alibaba.druid.sql.ast.statement.SQLUnionQuery;
import com.alibaba.druid.stat.TableStat;

import java.util.HashMap;
import java.util.Map;

/**
 * Base visitor with the library's members, plus the select-item alias maps that schema statistics
 * visitors expose through {@link #getAliasMap()} and {@link #getAliasRelationMap()}.
 */
public class SQLASTVisitorAdapter implements SQLASTVisitor {

    protected DbType dbType;

    protected int features;

    /**
     * column full name (schema.table.column) -> select item alias
     */
    private final Map<String, String> aliasMap = new HashMap<>();

    /**
     * alias relations between nested queries; nothing records them here, so it stays empty
     */
    private final Map<String, String> aliasRelationMap = new HashMap<>();

    public SQLASTVisitorAdapter() {
    }

    public final boolean isEnabled(VisitorFeature feature) {
        return VisitorFeature.isEnabled(this.features, feature);
    }

    public void config(VisitorFeature feature, boolean state) {
        this.features = VisitorFeature.config(this.features, feature, state);
    }

    public int getFeatures() {
        return features;
    }

    public void setFeatures(int features) {
        this.features = features;
    }

    public Map<String, String> getAliasMap() {
        return aliasMap;
    }

    public Map<String, String> getAliasRelationMap() {
        return aliasRelationMap;
    }

    /**
     * Once a query has been visited, records the aliases of its select items against the columns
     * they resolve to, when a schema statistics visitor knows those columns.
     */
    @Override
    public void postVisit(SQLObject x) {
        if (x instanceof SQLSelectQuery && this instanceof SchemaStatVisitor) {
            recordAliases((SchemaStatVisitor) this, (SQLSelectQuery) x);
        }
    }

    private void recordAliases(SchemaStatVisitor visitor, SQLSelectQuery query) {
        if (query instanceof SQLUnionQuery) {
            ((SQLUnionQuery) query).getRelations().forEach(relation -> recordAliases(visitor, relation));
        } else if (query instanceof SQLSelectQueryBlock) {
            for (SQLSelectItem item : ((SQLSelectQueryBlock) query).getSelectList()) {
                String alias = item.getAlias2();
                TableStat.Column column = alias == null ? null : visitor.getColumn(item.getExpr());
                if (column != null) {
                    aliasMap.put(column.getFullName(), alias);
                }
            }
        }
    }
}
