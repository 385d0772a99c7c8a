package com.alibaba.druid.sql.visitor;

import com.alibaba.druid.DbType;
import com.alibaba.druid.sql.ast.SQLExpr;
import com.alibaba.druid.sql.ast.SQLObject;
import com.alibaba.druid.sql.ast.expr.SQLIdentifierExpr;
import com.alibaba.druid.sql.ast.expr.SQLPropertyExpr;
import com.alibaba.druid.sql.ast.statement.SQLSelectItem;
import com.alibaba.druid.sql.ast.statement.SQLSelectQuery;
import com.alibaba.druid.sql.ast.statement.SQLSelectQueryBlock;
import com.alibaba.druid.sql.ast.statement.SQLSubqueryTableSource;
import com.alibaba.druid.sql.ast.statement.SQLTableSource;
import com.alibaba.druid.sql.ast.statement.SQLUnionQuery;
import com.alibaba.druid.stat.TableStat;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base visitor with the library's members, plus the select-item alias maps that schema statistics
 * visitors expose through {@link #getAliasMap()} and {@link #getAliasRelationMap()}.
 */
public class SQLASTVisitorAdapter implements SQLASTVisitor {

    protected DbType dbType;

    protected int features;

    /**
     * column full name (schema.table.column), or a key of aliasRelationMap -> select item alias
     */
    private final Map<String, String> aliasMap = new HashMap<>();

    /**
     * alias relations between nested queries: key of a select item naming an item of a subquery in
     * its from -> key of that item, or the column full name it resolves to; a key's alias is in
     * aliasMap. Inner queries are recorded first, so the outermost alias is applied last
     */
    private final Map<String, String> aliasRelationMap = new LinkedHashMap<>();

    /**
     * select item -> its key in aliasRelationMap
     */
    private final Map<SQLSelectItem, String> relationKeys = new IdentityHashMap<>();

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
            SQLSelectQueryBlock block = (SQLSelectQueryBlock) query;
            for (SQLSelectItem item : block.getSelectList()) {
                SQLSelectItem nested = nestedItem(block, item.getExpr());
                if (nested != null) {
                    recordRelation(visitor, item, nested);
                    continue;
                }
                String alias = item.getAlias2();
                TableStat.Column column = alias == null ? null : visitor.getColumn(item.getExpr());
                if (column != null) {
                    aliasMap.put(column.getFullName(), alias);
                }
            }
        }
    }

    /**
     * The item of a subquery in the block's from that a select item's column names, or null.
     */
    private static SQLSelectItem nestedItem(SQLSelectQueryBlock block, SQLExpr expr) {
        SQLTableSource source = null;
        String name = null;
        if (expr instanceof SQLIdentifierExpr && block.getFrom() != null) {
            name = ((SQLIdentifierExpr) expr).getName();
            source = block.getFrom().findTableSourceWithColumn(name);
        } else if (expr instanceof SQLPropertyExpr) {
            name = ((SQLPropertyExpr) expr).getName();
            source = block.findTableSource(((SQLPropertyExpr) expr).getOwnerName());
        }
        SQLSelectQueryBlock nested = source instanceof SQLSubqueryTableSource
                ? ((SQLSubqueryTableSource) source).getSelect().getQueryBlock() : null;
        return nested == null ? null : nested.findSelectItem(name);
    }

    /**
     * Relates the item (its alias, or its name when it has none) to the nested item's key, or to
     * the column the nested item resolves to. A target is an earlier key or a column, so no chain
     * loops.
     */
    private void recordRelation(SchemaStatVisitor visitor, SQLSelectItem item, SQLSelectItem nested) {
        String target = relationKeys.get(nested);
        if (target == null) {
            TableStat.Column column = visitor.getColumn(nested.getExpr());
            target = column == null ? null : column.getFullName();
        }
        if (target != null) {
            String alias = item.computeAlias();
            String key = alias + "#" + aliasRelationMap.size();
            relationKeys.put(item, key);
            aliasMap.put(key, alias);
            aliasRelationMap.put(key, target);
        }
    }
}
