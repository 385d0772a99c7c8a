/*
 * Collects the primary-key values of an intercepted insert, either from its parameter object or
 * from its parsed SQL. findKeyValuesFromParameter turns the parameter into a collection through
 * getParameters, preferring the "collection" entry that SupportForBatchInsert adds, then "list",
 * then "array". It then follows a dotted key path through each element via findKeyValueByKeyPath.
 * findKeyValuesFromSql finds the table's first key column in the INSERT column list and reads that
 * position from each VALUES row. For INSERT ... SELECT it instead cuts the SELECT down to that
 * column and runs it. That cut is made on the Select held by the invocation's parser info, so the
 * parsed statement is changed by the call.
 */
package org.torraro.boot.data.change.helper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.operators.relational.ExpressionList;
import net.sf.jsqlparser.expression.operators.relational.ItemsList;
import net.sf.jsqlparser.expression.operators.relational.MultiExpressionList;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectBody;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.select.SetOperationList;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ParameterMapping;
import org.apache.ibatis.session.RowBounds;
import org.torraro.boot.data.change.dto.MybatisInvocation;
import org.torraro.boot.data.change.expand.SupportForBatchInsert;
import org.torraro.boot.data.change.utils.FieldUtil;
import org.torraro.boot.data.change.utils.JsqlParserUtil;
import org.torraro.boot.data.change.utils.MappedStatementUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * 主键辅助类
 * </p>
 *
 */
public class KeyGeneratorHelper {
    private static final Logger LOGGER = LoggerFactory.getLogger(KeyGeneratorHelper.class);

    /**
     * Escaped because String.split takes a regex; "user.id" splits into ["user", "id"].
     */
    private static final String splitStr = "\\.";

    /**
     * 从parameter中解析主键的value
     *
     * @param keyPropertyForGenerator parameter中主键的路径
     * @param parameterObject         拦截器的parameter
     * @return 主键值列表
     */
    public static List<Object> findKeyValuesFromParameter(String keyPropertyForGenerator, Object parameterObject) {
        List<Object> keyValues = new ArrayList<>();
        if (parameterObject == null) {
            return keyValues;
        }
        //如果对象为集合参数
        Collection<Object> parameters = getParameters(parameterObject);

        // 不管是否是批量操作，都通过主键路径去寻找主键

        String[] keyPath = keyPropertyForGenerator.split(splitStr);
        // Elements whose key resolves to null are dropped, so the result can be shorter than the
        // number of rows.
        for (Object parameter : parameters) {
            Object value = findKeyValueByKeyPath(keyPath, parameter);
            if (value != null) {
                keyValues.add(value);
            }
        }
        return keyValues;
    }

    /**
     * 从sql中解析主键的value
     *
     * @param mybatisInvocation 内部对象
     * @return 主键值列表
     */
    public static List<Object> findKeyValuesFromSql(MybatisInvocation mybatisInvocation) {

        // 注意此SQL语句一定要是未重写的
        Insert insertStatement = (Insert) mybatisInvocation.getSqlParserInfo().getStatement();

        String keyColumn;
        // Only the first key column is used, so for a composite key only its first column is
        // collected.
        String[] keyColumns = mybatisInvocation.getTable().getKeyColumns();
        if (keyColumns.length > 0) {
            keyColumn = keyColumns[0];
        } else {
            keyColumn = null;
        }
        List<Object> keyValues = new ArrayList<>();
        if (insertStatement == null) {
            return keyValues;
        }

        List<Column> columnList = insertStatement.getColumns();
        if (CollectionUtils.isEmpty(columnList)) {
            return keyValues;
        }

        // 获取主键数据索引位置
        int indexOfKey = indexOfKeyColumn(columnList, keyColumn);
        // The key column is absent from the INSERT column list, for instance when the database
        // generates it, so there is nothing to read.
        if (indexOfKey == -1) {
            return keyValues;
        }
        // A single-row VALUES parses as ExpressionList and a multi-row one as MultiExpressionList;
        // any other items list yields no values.
        if (insertStatement.getItemsList() != null) {
            List<ExpressionList> expressionLists = new ArrayList<>();
            ItemsList itemsList = insertStatement.getItemsList();
            if (itemsList instanceof ExpressionList) {
                expressionLists.add((ExpressionList) itemsList);
            } else if (itemsList instanceof MultiExpressionList) {
                expressionLists.addAll(((MultiExpressionList) itemsList).getExprList());
            } else {
                return keyValues;
            }
            for (ExpressionList expressionList : expressionLists) {
                // The value is the expression's SQL text, so a literal 42 is collected as the
                // string "42" rather than as a number.
                Expression expression = expressionList.getExpressions().get(indexOfKey);
                if (expression != null) {
                    keyValues.add(expression.toString());
                }
            }
        } else if (insertStatement.getSelect() != null) {
            //  对象不存在，但是查询SQL存在
            ArrayList<Map<String, Object>> querySelectData = querySelectData(mybatisInvocation, indexOfKey);
            if (CollectionUtils.isNotEmpty(querySelectData)) {
                for (Map<String, Object> resultMap : querySelectData) {
                    // The SELECT was cut to the key column, so the first value of each row map is
                    // that row's key.
                    Object keyValue = resultMap.values().toArray()[0];
                    keyValues.add(keyValue);
                }
            }
        }
        return keyValues;
    }

    /**
     * 判断parameter的类型，转换为Collection或普通对象
     * 若parameterObject的类型为
     * 1. 集合类型，直接强转
     * 2. Map类型，可能为动态SQL或LocalChange生成的批量语句
     * 动态SQL： 有key为list，array
     * localChange： 有key为collection
     * 3. 其他情况，将单个对象放入集合
     *
     * @param parameter parameter
     * @return 集合参数
     */
    private static Collection<Object> getParameters(Object parameter) {
        // If "collection" maps to null, which happens when SupportForBatchInsert found no key,
        // parameters stays null and the whole map is wrapped as a single element below.
        Collection<Object> parameters = null;
        if (parameter instanceof Collection) {
            parameters = (Collection) parameter;
        } else if (parameter instanceof Map) {
            Map parameterMap = (Map) parameter;
            if (parameterMap.containsKey(SupportForBatchInsert.REWRITING_PARAM_KEY)) {
                parameters = (Collection<Object>) parameterMap.get(SupportForBatchInsert.REWRITING_PARAM_KEY);
            } else if (parameterMap.containsKey("list")) {
                parameters = (List<Object>) parameterMap.get("list");
            } else if (parameterMap.containsKey("array")) {
                parameters = Arrays.asList((Object[]) parameterMap.get("array"));
            }
        }
        if (parameters == null) {
            parameters = new ArrayList<>();
            parameters.add(parameter);
        }
        return parameters;
    }

    /**
     * On SQLException the error is logged and null is returned; the caller's isNotEmpty check
     * treats that as no rows.
     */
    private static ArrayList<Map<String, Object>> querySelectData(MybatisInvocation mybatisInvocation, int indexOfKey) {
        // 1. 获取sql解析的select部分，重新构造select bound sql
        Select select = mybatisInvocation.getSqlParserInfo().getSelect();
        SelectBody selectBody = select.getSelectBody();
        reSetSelectItem(selectBody, indexOfKey);

        //全量参数
        List<ParameterMapping> parameterMappings = mybatisInvocation.getBoundSql().getParameterMappings();

        BoundSql queryBoundSql = JsqlParserUtil.buildSelectBoundSql(mybatisInvocation, parameterMappings, select.toString());

        // 2. 构造以HashMap接收查询结果的MappedStatement
        MappedStatement selectMappedStatement = MappedStatementUtil.newHashMapMappedStatement(mybatisInvocation.getMappedStatement());
        Object queryResultList = null;
        try {
            queryResultList = mybatisInvocation.getExecutor().query(selectMappedStatement, mybatisInvocation.getParameter(), RowBounds.DEFAULT, null, null, queryBoundSql);
        } catch (SQLException e) {
            LOGGER.error("query select data with error when insert value into {}", mybatisInvocation.getTable().getName(), e);
        }
        return (ArrayList<Map<String, Object>>) queryResultList;
    }

    /**
     * Matching is exact and case-sensitive on the column name, and a null keyColumn never matches,
     * so it returns -1.
     */
    private static Integer indexOfKeyColumn(List<Column> columnList, String keyColumn) {
        int index = -1;
        for (Column column : columnList) {
            index++;
            if (column.getColumnName().equals(keyColumn)) {
                return index;
            }
        }
        return -1;
    }

    /**
     * 将解析的select字段选择器缩减为仅保留主键所在列
     *
     * @param selectBody selectbody
     * @param indexOfKey 主键索引
     */
    private static void reSetSelectItem(SelectBody selectBody, int indexOfKey) {
        // This assumes the SELECT items line up with the INSERT columns by position, so the item
        // at the key column's index is the one kept.
        if (selectBody instanceof PlainSelect) {
            PlainSelect plainSelect = (PlainSelect) selectBody;

            List<SelectItem> selectItems = plainSelect.getSelectItems();
            //选择主键指定列
            SelectItem selectItem = selectItems.get(indexOfKey);
            selectItems.clear();
            selectItems.add(selectItem);
        } else if (selectBody instanceof SetOperationList) {
            SetOperationList setOperationList = (SetOperationList) selectBody;
            setOperationList.getSelects().forEach(item -> reSetSelectItem(item, indexOfKey));
        }
    }


    /**
     * For example, path ["user", "id"] on {user=User(id=7)} first gets the User from the map,
     * turns it into a map with objectToMap, then reads id 7. The walk stops early once a level is
     * null.
     */
    private static Object findKeyValueByKeyPath(String[] keyPath, Object parameter) {
        if (keyPath == null || keyPath.length == 0) {
            return null;
        }
        Object parameterValue = parameter;
        for (int i = 0; i < keyPath.length && parameterValue != null; i++) {
            Map<String, Object> objectMap;
            if (parameterValue instanceof Map) {
                // 已经是Map类型，直接强转
                objectMap = (Map<String, Object>) parameterValue;
            } else {
                // 若不是Map类型，转为Map去取属性
                objectMap = FieldUtil.objectToMap(parameterValue);
            }
            // 取下一级对象
            parameterValue = objectMap.get(keyPath[i]);
        }
        return parameterValue;
    }


}
