/*
 * Parses one SQL string with JSqlParser and keeps the pieces needed to track a data change: the
 * parsed statement, the target table with its name and schema, the WHERE expression and the
 * updated columns. For inserts it also keeps the source select, the insert kind and the number of
 * rows. getInstance chooses its branch from the MyBatis command type, not from the parsed
 * statement, and fills only the fields that branch knows about; the rest stay null. The sql field
 * is written only through setSql, never by getInstance.
 */
package org.torraro.boot.data.change.dto;

import java.util.List;
import java.util.stream.Collectors;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.operators.relational.MultiExpressionList;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.update.Update;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.mapping.SqlCommandType;
import org.torraro.boot.data.change.utils.JsqlParserUtil;

public class SqlParserInfo {
    private String sql;
    private SqlCommandType sqlCommandType;

    private String tableName;
    private String schemaName;
    private Table table;
    private Expression whereExpression;
    private List<Column> columns;

    private Select select;


    //insert语句特有的一些属性
    private InsertType insertType;
    private Integer itemsListSize;
    private Statement statement;


    private SqlParserInfo() {
    }


    /**
     * If sqlCommandType does not match the actual statement, for example UPDATE paired with DELETE
     * text, the cast in that branch fails with ClassCastException.
     */
    public static SqlParserInfo getInstance(String sql, SqlCommandType sqlCommandType) throws JSQLParserException {
        SqlParserInfo sqlParserInfo = new SqlParserInfo();
        sqlParserInfo.setSqlCommandType(sqlCommandType);
        // Null or empty SQL yields an object that holds only the command type, with statement and
        // table left null.
        if (StringUtils.isEmpty(sql)) {
            return sqlParserInfo;
        }
        // SQL that JSqlParser cannot parse throws JSQLParserException here, before any field
        // except the command type is set.
        Statement statement = CCJSqlParserUtil.parse(sql);
        sqlParserInfo.setStatement(statement);
        //根据sql语句的类型不同，调用不同的解析方法
        //update
        if (sqlCommandType == SqlCommandType.UPDATE) {
            //强转
            Update updateStatement = (Update) statement;
            Table updateTable = updateStatement.getTable();
            // Returning early without a table also skips the name and schema lookup at the end,
            // which dereferences the table.
            if (updateTable == null) {
                return sqlParserInfo;
            }
            sqlParserInfo.setTable(updateTable);
            // The WHERE expression is null when the UPDATE has none. The next step flattens the
            // columns of every SET group in order, so SET a = 1, (b, c) = (2, 3) gives a, b, c.
            sqlParserInfo.setWhereExpression(updateStatement.getWhere());
            //获取需要修改的字段
            sqlParserInfo.setColumns(updateStatement.getUpdateSets().stream().flatMap(set -> set.getColumns().stream()).collect(Collectors.toList()));
            //insert
        } else if (sqlCommandType == SqlCommandType.INSERT) {
            //强转
            Insert insertStatement = (Insert) statement;
            Table insertTable = insertStatement.getTable();
            if (insertTable == null) {
                return sqlParserInfo;
            }
            sqlParserInfo.setSelect(insertStatement.getSelect());
            sqlParserInfo.setTable(insertTable);
            //insert语句没where条件
            sqlParserInfo.setWhereExpression(null);

            sqlParserInfo.setInsertType(JsqlParserUtil.getInsertType(insertStatement));
            if (InsertType.BATCH_BY_VALUES.equals(sqlParserInfo.getInsertType())) {
                // For a multi-row VALUES insert, the row count is the number of value tuples, so
                // VALUES (1, 'x'), (2, 'y'), (3, 'z') gives 3. A BATCH_BY_SELECT insert matches
                // neither branch and keeps itemsListSize null.
                sqlParserInfo.setItemsListSize(((MultiExpressionList) insertStatement.getItemsList()).getExprList().size());
            } else if (InsertType.SINGLE.equals(sqlParserInfo.getInsertType())) {
                sqlParserInfo.setItemsListSize(1);
            }

            //delete
        } else if (sqlCommandType == SqlCommandType.DELETE) {
            //强转
            Delete deleteStatement = (Delete) statement;
            Table deleteTable = deleteStatement.getTable();
            if (deleteTable == null) {
                return sqlParserInfo;
            }
            sqlParserInfo.setTable(deleteTable);
            // As with UPDATE, a DELETE without a WHERE clause stores a null expression.
            sqlParserInfo.setWhereExpression(deleteStatement.getWhere());
        }

        // For the three handled types, this point is reached only with a non-null table; the name
        // and schema are copied out of it.
        sqlParserInfo.setTableName(sqlParserInfo.table.getName());
        sqlParserInfo.setSchemaName(sqlParserInfo.table.getSchemaName());
        return sqlParserInfo;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public void setSchemaName(String schemaName) {
        this.schemaName = schemaName;
    }

    public Table getTable() {
        return table;
    }

    public void setTable(Table table) {
        this.table = table;
    }

    public Expression getWhereExpression() {
        return whereExpression;
    }

    public void setWhereExpression(Expression whereExpression) {
        this.whereExpression = whereExpression;
    }

    public List<Column> getColumns() {
        return columns;
    }

    public void setColumns(List<Column> columns) {
        this.columns = columns;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }


    public SqlCommandType getSqlCommandType() {
        return sqlCommandType;
    }

    public void setSqlCommandType(SqlCommandType sqlCommandType) {
        this.sqlCommandType = sqlCommandType;
    }

    public Select getSelect() {
        return select;
    }

    public void setSelect(Select select) {
        this.select = select;
    }


    public InsertType getInsertType() {
        return insertType;
    }

    public void setInsertType(InsertType insertType) {
        this.insertType = insertType;
    }

    public Integer getItemsListSize() {
        return itemsListSize;
    }

    public void setItemsListSize(Integer itemsListSize) {
        this.itemsListSize = itemsListSize;
    }

    public Statement getStatement() {
        return statement;
    }

    public void setStatement(Statement statement) {
        this.statement = statement;
    }
}
