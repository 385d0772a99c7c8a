/*
 * Builds the extra SELECT used to read the rows a data-changing statement touches. It pulls column
 * names and placeholder counts from a WHERE expression. It builds SELECT statements either as
 * JSqlParser objects or as SQL text filtered by an IN list of key values. It also classifies
 * INSERT statements. Finally, it wraps a SELECT string in a MyBatis BoundSql that reuses the
 * intercepted call's parameter object and additional parameters.
 */
package org.torraro.boot.data.change.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.ExpressionVisitorAdapter;
import net.sf.jsqlparser.expression.operators.relational.MultiExpressionList;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.util.SelectUtils;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.ParameterMapping;
import org.apache.ibatis.session.Configuration;
import org.torraro.boot.data.change.dto.InsertType;
import org.torraro.boot.data.change.dto.MybatisInvocation;

/**
 * jsqlparser工具类
 */
public class JsqlParserUtil {

    /**
     * Largest number of values placed in one IN list; longer key lists are split into OR-joined IN
     * groups.
     */
    private static final Integer THRESHOLD_VALUE = 1000;
    private static final String INSERT = "insert";
    private static final String SELECT = "select";
    private static final String FROM = "from";
    /**
     * Regex for the JDBC ? placeholder, escaped for replaceAll.
     */
    private static final String DEFAULT_PLACE_HOLDER = "\\?";
    /**
     * Name of the BoundSql field holding dynamic parameters, read by reflection below.
     */
    private static final String ADDITIONAL_PARAMETERS = "additionalParameters";
    /**
     * where参数
     *
     * @param whereExpression where表达式
     * @return where参数列表
     */
    public static List<String> getWhereColumn(Expression whereExpression) {
        List<String> result = new ArrayList<>();
        if (null == whereExpression) {
            return result;
        }
        // The adapter walks nested expressions and calls visit for each column. Names are
        // lowercased, stripped of table qualifiers and de-duplicated in first-seen order, so a = ?
        // AND A > ? yields [a].
        whereExpression.accept(new ExpressionVisitorAdapter() {
            @Override
            public void visit(Column expr) {
                String columnName = expr.getColumnName().toLowerCase();
                if (!result.contains(columnName)) {
                    result.add(columnName);
                }
            }
        });
        return result;
    }

    public static Integer getWhereColumnMappingCount(Expression whereExpression) {
        if (null == whereExpression) {
            return 0;
        }
        // Counts ? characters by how much the text shrinks when they are removed. For example, id
        // = ? AND name IN (?, ?) drops by 3, giving 3. A ? inside a literal is counted too.
        String whereStr = whereExpression.toString();
        // 计算替换符的总数
        return whereStr.length() - whereStr.replaceAll(DEFAULT_PLACE_HOLDER, "").length();
    }

    /**
     * 构建查询语句
     *
     * @param table      表名
     * @param column     查询参数
     * @param expression where表达式
     * @return 查询语句
     */
    public static Select getSelect(Table table, List<Column> column, Expression expression) {
        // Builds SELECT of the given columns from the table, then sets the given expression as
        // WHERE; a null expression leaves no WHERE. The cast holds because SelectUtils builds a
        // plain select body.
        Column[] selectColumns = new Column[column.size()];
        // 构建select语句
        selectColumns = column.toArray(selectColumns);
        Select select = SelectUtils.buildSelectFromTableAndExpressions(table, selectColumns);
        PlainSelect selectPlain = (PlainSelect) select.getSelectBody();
        selectPlain.setWhere(expression);
        return select;
    }

    /**
     * 构造where表达式
     *
     * @param keyValues 替换key 值
     * @param column    列名
     */
    public static String buildWhereExpression(List<Object> keyValues, String column) {
        // Output begins with a space, ready to follow a table name as buildSelectSql expects. For
        // example, 2500 values give batchCount 2 and remain 500, producing slices 0-999, 1000-1999
        // and 2000-2499 joined by OR. Exactly 2000 values leave an empty final slice, which the
        // isEmpty check skips. An empty list gives IN ().
        StringBuilder sqlBuilder = new StringBuilder(" where ").append(column).append(" IN ");
        int size = keyValues.size();
        // 进行分段处理
        if (size < THRESHOLD_VALUE) {
            sqlBuilder.append(buildInSql(keyValues));
        } else {
            int batchCount = size / THRESHOLD_VALUE;
            int remain = size % THRESHOLD_VALUE;
            for (int i = 0; i <= batchCount; i++) {
                List<Object> tempKeyValues;
                if (i != batchCount) {
                    tempKeyValues = keyValues.subList(i * THRESHOLD_VALUE, (i + 1) * THRESHOLD_VALUE);
                } else {
                    tempKeyValues = keyValues.subList(i * THRESHOLD_VALUE, i * THRESHOLD_VALUE + remain);
                }
                if (!CollectionUtils.isEmpty(tempKeyValues)) {
                    if (i == 0) {
                        sqlBuilder.append(buildInSql(tempKeyValues));
                    } else {
                        sqlBuilder.append(" OR ").append(column).append(" IN ").append(buildInSql(tempKeyValues));
                    }
                }
            }
        }

        return sqlBuilder.toString();
    }

    /**
     * 构建查询语句字符串
     *
     * @param tableName       表名
     * @param whereExpression where
     * @return 查询语句
     */
    public static String buildSelectSql(final String tableName, final String whereExpression) {
        // Plain concatenation, so whereExpression must supply its own leading space, as
        // buildWhereExpression's output does.
        StringBuilder sqlBuilder = new StringBuilder("SELECT * FROM ").append(tableName).append(whereExpression);
        return sqlBuilder.toString();
    }

    /**
     * 构造in sql 语句
     *
     * @param keyValues 构造参数
     * @return string
     */
    private static String buildInSql(List<Object> keyValues) {
        // Relies on the bracketed List.toString format, with each value written in its toString
        // form: [1, 2, 3] becomes (1, 2, 3).
        StringBuilder sqlBuilder = new StringBuilder().append(keyValues);
        String inSql = sqlBuilder.toString();
        inSql = inSql.replace("[", "(");
        inSql = inSql.replace("]", ")");
        return inSql;
    }

    /**
     * A select source means INSERT ... SELECT, and a MultiExpressionList means several VALUES
     * rows. Anything else, including a single VALUES row, counts as SINGLE. The select check comes
     * first.
     */
    public static InsertType getInsertType(Insert insertStatement) {
        if (insertStatement.getSelect() != null) {
            return InsertType.BATCH_BY_SELECT;
        }
        if (insertStatement.getItemsList() != null && insertStatement.getItemsList() instanceof MultiExpressionList) {
            return InsertType.BATCH_BY_VALUES;
        }
        return InsertType.SINGLE;
    }


    /**
     * The new BoundSql pairs newParamMap with the original parameter object, so the ? marks in
     * selectSql must match newParamMap in order. Additional parameters, such as those made by
     * foreach or bind, are copied because a fresh BoundSql starts without them, and mappings
     * naming them could not be resolved otherwise.
     */
    public static BoundSql buildSelectBoundSql(MybatisInvocation mybatisInvocation, List<ParameterMapping> newParamMap, String selectSql) {
        Configuration configuration = mybatisInvocation.getMappedStatement().getConfiguration();
        List<ParameterMapping> parameterMappings = newParamMap;
        Object parameter = mybatisInvocation.getParameter();
        BoundSql boundSql = mybatisInvocation.getBoundSql();
        BoundSql queryBoundSql = new BoundSql(configuration, selectSql, parameterMappings, parameter);
        Object additionalParameters = FieldUtil.getField(boundSql, ADDITIONAL_PARAMETERS);
        if (additionalParameters != null) {
            HashMap<String, Object> additionalParametersMap = (HashMap<String, Object>) additionalParameters;
            for (Map.Entry<String, Object> entry : additionalParametersMap.entrySet()) {
                queryBoundSql.setAdditionalParameter(entry.getKey(), entry.getValue());
            }
        }
        return queryBoundSql;
    }

}
