/*
 * Builds a SqlStructure from a Druid SQL statement and a SchemaStatVisitor. It splits the tables,
 * columns, ORDER BY and GROUP BY columns the visitor collected into catalog, schema and table
 * parts, and settles the statement's operation mode. The helper never makes the statement accept
 * the visitor, so the visitor's statistics must already be collected before getSqlStructure runs.
 * getSqlStructure calls the parse steps in a fixed order, and they share the mode, set and list
 * fields, which are only appended to, so a second call on one instance adds duplicate list
 * entries. Unqualified names fall back to the session's current database, and "*" columns are
 * expanded through the session's column metadata.
 */
package org.torraro.starter.driver.core.infra.util;

import com.alibaba.druid.sql.SQLUtils;
import com.alibaba.druid.sql.ast.SQLOrderingSpecification;
import com.alibaba.druid.sql.ast.SQLStatement;
import com.alibaba.druid.sql.ast.statement.SQLCreateStatement;
import com.alibaba.druid.sql.ast.statement.SQLCreateTableStatement;
import com.alibaba.druid.sql.ast.statement.SQLCreateViewStatement;
import com.alibaba.druid.sql.ast.statement.SQLDropCatalogStatement;
import com.alibaba.druid.sql.ast.statement.SQLDropDatabaseStatement;
import com.alibaba.druid.sql.ast.statement.SQLShowCreateTableStatement;
import com.alibaba.druid.sql.ast.statement.SQLShowIndexesStatement;
import com.alibaba.druid.sql.ast.statement.SQLShowPartitionsStmt;
import com.alibaba.druid.sql.dialect.postgresql.ast.stmt.PGDropSchemaStatement;
import com.alibaba.druid.sql.visitor.SchemaStatVisitor;
import com.alibaba.druid.stat.TableStat;

import io.pelnetro.core.exception.CommonException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.util.Strings;
import org.torraro.starter.driver.core.infra.meta.Column;
import org.torraro.starter.driver.core.infra.meta.SqlStructure;
import org.torraro.starter.driver.core.infra.meta.Table;
import org.torraro.starter.driver.core.session.DriverSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 解析SQL
 *
 */
public class SQLStatementParseHelper {

    private final Logger log = LoggerFactory.getLogger(getClass());

    private final DriverSession driverSession;
    private final SchemaStatVisitor visitor;
    private final SQLStatement sqlStatement;
    /**
     * Null until parseTables or getSqlStructure settles it; the sets deduplicate catalog and
     * schema names, while the lists keep entries in the visitor's iteration order.
     */
    protected TableStat.Mode mode;
    protected Set<String> catalogs = new HashSet<>();
    protected Set<String> schemas = new HashSet<>();
    protected List<Table> tables = new ArrayList<>();
    protected List<Column> columns = new ArrayList<>();
    protected List<Column> groupByColumns = new ArrayList<>();
    protected List<Column> orderByColumns = new ArrayList<>();

    public SQLStatementParseHelper(SchemaStatVisitor visitor,
                                   SQLStatement sqlStatement, DriverSession driverSession) {
        this.driverSession = driverSession;
        this.visitor = visitor;
        this.sqlStatement = sqlStatement;
    }

    public SqlStructure getSqlStructure(String schemaName) {
        //如果SQL的schema为null，则使用当前db作为sql对应的schema
        schemaName = StringUtils.defaultString(schemaName, driverSession.currentDB());
        // parseTables must run first because it sets mode from the table statistics before the
        // fallbacks below inspect it.
        parseTables(schemaName);
        parseColumns(schemaName);
        parseOrderByColumns(schemaName);
        parseGroupByColumns(schemaName);
        // CREATE VIEW is forced to Create whatever mode its table statistics produced.
        if (sqlStatement instanceof SQLCreateViewStatement) {
            mode = TableStat.Mode.Create;
        }
        // 未从表信息中识别出模式时，按语句类型推断
        if (mode == null) {
            // mode is still null only when the visitor recorded no tables; e.g. DROP DATABASE
            // sales gives Drop and adds "sales" to schemas.
            if (sqlStatement instanceof SQLCreateStatement) {
                mode = TableStat.Mode.Create;
            } else if (sqlStatement instanceof SQLDropDatabaseStatement) {
                mode = TableStat.Mode.Drop;
                schemas.add(((SQLDropDatabaseStatement) sqlStatement).getDatabaseName());
            } else if (sqlStatement instanceof PGDropSchemaStatement) {
                mode = TableStat.Mode.Drop;
                schemas.add(((PGDropSchemaStatement) sqlStatement).getSchemaName().getName());
            } else if (sqlStatement instanceof SQLDropCatalogStatement) {
                mode = TableStat.Mode.Drop;
                catalogs.add(((SQLDropCatalogStatement) sqlStatement).getName().toString());
            }
        }
        // Only the column list passes through getCorrectColumns, which may query the session; the
        // SQL text is regenerated from the AST by SQLUtils rather than copied from the input.
        return SqlStructure.builder()
                .mode(mode)
                .catalogs(catalogs)
                .schemas(schemas)
                .tables(tables)
                .columns(getCorrectColumns())
                .sql(SQLUtils.toSQLString(sqlStatement))
                .groupByColumns(groupByColumns)
                .orderByColumns(orderByColumns)
                .aliasMap(visitor.getAliasMap())
                .build();
    }

    protected void parseTables(String schemaName) {
        Map<TableStat.Name, TableStat> tableStats = visitor.getTables();
        // mode is taken from the first entry iterated; later entries are still recorded but leave
        // mode as it is.
        tableStats.forEach((name, tableStat) -> {
            if (mode == null) {
                try {
                    // select update等语句可以获取模式 但是show create等语句无法获取
                    mode = TableStat.Mode.valueOf(tableStat.toString());
                } catch (Exception e) {
                    // valueOf succeeds only when the stat's text is exactly one Mode constant
                    // name. Otherwise the exception is logged, the listed statement types pick a
                    // mode, and any other type rethrows it out of forEach and getSqlStructure.
                    log.error("语句解析失败：未识别模式：{}", tableStat.toString());
                    if (sqlStatement instanceof SQLCreateTableStatement) {
                        mode = TableStat.Mode.Create;
                    } else if (sqlStatement instanceof SQLShowIndexesStatement) {
                        mode = TableStat.Mode.ShowIndex;
                    } else if (sqlStatement instanceof SQLShowCreateTableStatement) {
                        mode = TableStat.Mode.ShowCreate;
                    } else if (sqlStatement instanceof SQLShowPartitionsStmt) {
                        mode = TableStat.Mode.ShowCreate;
                    } else {
                        throw e;
                    }
                }
            }
            // Example: "cat.sales.orders" splits into 3 parts, "sales.orders" into 2 and "orders"
            // into 1; names with four or more parts add nothing.
            String[] split = Strings.split(name.getName(), '.');
            //catalog.schema.table
            if (split.length == 3) {
                catalogs.add(split[0]);
                schemas.add(split[1]);
                tables.add(Table.builder().tableCat(split[0]).tableSchema(split[1]).tableName(split[2]).build());
            } else if (split.length == 2) {
                //schema.table
                schemas.add(split[0]);
                tables.add(Table.builder().tableSchema(split[0]).tableName(split[1]).build());
            } else if (split.length == 1) {
                String tableName = split[0];
                // An unqualified table needs a schema, so an empty schemaName fails with
                // CommonException "driver.schema_must_not_null".
                if (StringUtils.isEmpty(schemaName)) {
                    throw new CommonException("driver.schema_must_not_null", tableName);
                }
                schemas.add(schemaName);
                tables.add(Table.builder().tableSchema(schemaName).tableName(tableName).build());
            }
        });

    }

    protected void parseColumns(String schemaName) {
        Collection<TableStat.Column> columnStats = visitor.getColumns();
        Map<String, String> aliasMap = visitor.getAliasMap();
        Map<String, String> aliasRelationMap = visitor.getAliasRelationMap();
        /*
        处理select - table(alias1=alias2) - table(alias3=alias) - table(alias5=alias6) 将别名追加到初始
        例如 select abc as def from (select abs as abc from (select cde as abs from ...))
         */
        if (aliasRelationMap != null && aliasRelationMap.size() > 0) {
            // Follows each relation to the last link of its chain and copies the alias of the
            // starting key onto that end. Example: key abc with relations abc=abs and abs=cde
            // walks to cde, and cde receives aliasMap's entry for abc.
            aliasRelationMap.forEach((key, value) -> {
                while (aliasRelationMap.get(value) != null) {
                    value = aliasRelationMap.get(value);
                }
                String alias = aliasMap.get(key);
                aliasMap.put(value, alias);
            });
        }
        columnStats.forEach(column -> {
            // 只考虑 select 和 update 涉及的列
            if (column.isSelect() || column.isUpdate()) {
                // Same prefix rules as parseTables plus a trailing column part; a one-part name
                // with no table adds nothing, and the alias is looked up by the full dotted name.
                String[] split = Strings.split(column.getFullName(), '.');
                // catalog.schema.table.column
                if (split.length == 4) {
                    columns.add(Column.builder().tableCat(split[0]).tableSchema(split[1]).tableName(split[2]).columnName(column.getName()).alias(aliasMap.get(column.getFullName())).build());
                } else if (split.length == 3) {
                    // schema.table.column
                    columns.add(Column.builder().tableSchema(split[0]).tableName(split[1]).columnName(column.getName()).alias(aliasMap.get(column.getFullName())).build());
                } else if (split.length == 2) {
                    // table.column
                    columns.add(Column.builder().tableSchema(schemaName).tableName(split[0]).columnName(column.getName()).alias(aliasMap.get(column.getFullName())).build());
                }
            }
        });
    }

    private void parseOrderByColumns(String schemaName) {
        List<TableStat.Column> orderByColumns = visitor.getOrderByColumns();
        orderByColumns.forEach(column -> {
            // The direction comes from the column's "orderBy.type" attribute and defaults to ASC
            // when absent; the stored value is the specification's name text, e.g. "DESC".
            String orderByType = Optional.ofNullable((SQLOrderingSpecification) column.getAttributes().get("orderBy.type")).orElse(SQLOrderingSpecification.ASC).name;
            String[] split = Strings.split(column.getFullName(), '.');
            // catalog.schema.table.column
            if (split.length == 4) {
                this.orderByColumns.add(Column.builder().tableCat(split[0]).tableSchema(split[1]).tableName(split[2]).columnName(column.getName()).orderByType(orderByType).build());
            } else if (split.length == 3) {
                // schema.table.column
                this.orderByColumns.add(Column.builder().tableSchema(split[0]).tableName(split[1]).columnName(column.getName()).orderByType(orderByType).build());
            } else if (split.length == 2) {
                // table.column
                this.orderByColumns.add(Column.builder().tableSchema(schemaName).tableName(split[0]).columnName(column.getName()).orderByType(orderByType).build());
            }
        });
    }

    private void parseGroupByColumns(String schemaName) {
        Set<TableStat.Column> groupByColumns = visitor.getGroupByColumns();
        // Only columns the visitor flags as GROUP BY are kept, split like the ORDER BY columns but
        // with no direction or alias.
        groupByColumns.stream().filter(TableStat.Column::isGroupBy).forEach(column -> {
            String[] split = Strings.split(column.getFullName(), '.');
            if (split.length == 4) {
                // catalog.schema.table.column
                this.groupByColumns.add(Column.builder().tableCat(split[0]).tableSchema(split[1]).tableName(split[2]).columnName(column.getName()).build());
            } else if (split.length == 3) {
                // schema.table.column
                this.groupByColumns.add(Column.builder().tableSchema(split[0]).tableName(split[1]).columnName(column.getName()).build());
            } else if (split.length == 2) {
                // table.column
                this.groupByColumns.add(Column.builder().tableSchema(schemaName).tableName(split[0]).columnName(column.getName()).build());
            }
        });
    }


    private List<Column> getCorrectColumns() {
        List<Column> result = new ArrayList<>();
        columns.forEach(column -> {
            // A "*" entry is replaced by the table's full column list from the session, looked up
            // with the schema and table recorded for it; e.g. a "*" entry on orders followed by an
            // id entry yields every metadata column of orders, each with sign TRUE, then id.
            if ("*".equals(column.getColumnName())) {
                List<Column> columnList = driverSession.columnMetaData(column.getTableSchema(), column.getTableName());
                // 标记由 * 展开得到的列
                columnList.forEach(i -> i.setSign(Boolean.TRUE));
                result.addAll(columnList);
            } else {
                result.add(column);
            }
        });
        return result;
    }


}
