/*
 * Shared machinery for the insert, update and delete parsers: it fetches affected rows as maps
 * through the intercepted executor and pairs them into ChangeData. queryBeforeAffectedData reuses
 * the statement's WHERE clause and its trailing parameter mappings to select rows before the
 * write. queryAfterAffectedData re-selects rows by the first key column, using key values taken
 * from earlier rows. Both go through queryCustomSqlResults, which runs a synthetic SELECT mapped
 * statement on the same executor, and both attach translation rows when the table is
 * multi-language. buildChangeData then matches before and after rows by key property and drops
 * pairs that are equal.
 */
package org.torraro.boot.data.change.parse;

import io.pelnetro.mybatis.domain.EntityColumn;
import io.pelnetro.mybatis.domain.EntityTable;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.schema.Column;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ParameterMapping;
import org.apache.ibatis.mapping.SqlCommandType;
import org.apache.ibatis.session.RowBounds;
import org.torraro.boot.data.change.dto.ChangeData;
import org.torraro.boot.data.change.dto.MybatisInvocation;
import org.torraro.boot.data.change.dto.SqlParserInfo;
import org.torraro.boot.data.change.utils.FieldUtil;
import org.torraro.boot.data.change.utils.JsqlParserUtil;
import org.torraro.boot.data.change.utils.MappedStatementUtil;
import org.torraro.boot.data.change.utils.SqlExecuteUtil;

/**
 * 数据 数据更新解析器 抽象类
 */
abstract class AbstractDataParser implements DataParser {

    /**
     * 更新 删除功能, 获得操作之前的数据
     *
     * @param mybatisInvocation
     * @throws SQLException
     */
    public List<Map<String, Object>> queryBeforeAffectedData(MybatisInvocation mybatisInvocation) throws SQLException {
        //查询的列
        List<Column> selectColumns = new ArrayList<>();
        // Selecting every column makes the before snapshot hold the whole row, not only the
        // columns being written.
        selectColumns.add(new Column("*"));

        Expression whereExpression = mybatisInvocation.getSqlParserInfo().getWhereExpression();

        // The SELECT reuses the write statement's table and WHERE expression, so it matches the
        // rows the write is about to touch.
        String selectSql = JsqlParserUtil.getSelect(mybatisInvocation.getSqlParserInfo().getTable(), selectColumns, whereExpression).toString();

        //查询 sql 参数
        List<ParameterMapping> newParamMap = new ArrayList<>();
        //传递进来的参数映射
        List<ParameterMapping> parameterMappings = mybatisInvocation.getBoundSql().getParameterMappings();
        // Only the last N parameter mappings are kept, N being the number of parameters the WHERE
        // clause uses, which relies on WHERE placeholders coming after SET placeholders. Example:
        // UPDATE t SET a=?, b=? WHERE id=? has 3 mappings and a WHERE count of 1, so subList(2, 3)
        // keeps only the id mapping. With no mappings the list stays empty but non-null, so the
        // original parameter object is still passed on.
        if (CollectionUtils.isNotEmpty(parameterMappings)) {

            //获得查询 sql 所需要的参数 (选择最后几个作为 sql 参数)
            newParamMap = parameterMappings.subList(parameterMappings.size() - JsqlParserUtil.getWhereColumnMappingCount(whereExpression), parameterMappings.size());

        }

        List<Map<String, Object>> queryResults = queryCustomSqlResults(mybatisInvocation, selectSql, newParamMap);

        // Translation data is attached in place to each result map under the tls key.
        queryMultiLangData(mybatisInvocation, queryResults);

        return queryResults;
    }

    /**
     * 新增 更新操作后, 获得操作完成之后的数据
     *
     * @param mybatisInvocation
     * @throws SQLException
     */
    public List<Map<String, Object>> queryAfterAffectedData(MybatisInvocation mybatisInvocation, List<Map<String, Object>> affectedDatas) throws SQLException {
        // A null or empty list of earlier rows yields an empty list without running any query.
        List<Map<String, Object>> queryResults = new ArrayList<>();

        if (CollectionUtils.isEmpty(affectedDatas)) {
            return queryResults;
        }

        EntityTable table = mybatisInvocation.getTable();
        // Only the first key column is used, so rows of a table with a composite key are matched
        // on that column alone.
        String keyColumn = table.getKeyColumns()[0];

        List<Object> keyValues = new ArrayList<>();

        /*
         * 获得主键值
         * 部分数据库返回的键存在大小写不一致的情形, 因此统一转换为大写后取值
         */
        affectedDatas.forEach(item -> {
            // Each row is copied into an upper-cased map so the lookup works whatever case the
            // driver returned; example: row {id=7} with key column ID gives {ID=7} and key value
            // 7. A row lacking the key adds null.
            Map<String, Object> upperKeyMap = new HashMap<>(item.size());
            item.forEach((k, v) -> upperKeyMap.put(upperCase(k), v));
            keyValues.add(upperKeyMap.get(upperCase(keyColumn)));
        });

        // The key values are written into the WHERE text itself, so the SELECT below is run with
        // null mappings and no parameter object.
        String whereExpression = JsqlParserUtil.buildWhereExpression(keyValues, keyColumn);

        String tableName = table.getName();

        String selectSql = JsqlParserUtil.buildSelectSql(tableName, whereExpression);

        queryResults = queryCustomSqlResults(mybatisInvocation, selectSql, null);

        queryMultiLangData(mybatisInvocation, queryResults);

        return queryResults;
    }

    /**
     * 执行 传递自定义的 sql 获得最终的结果
     *
     * @param mybatisInvocation
     * @param selectSql
     * @param newParamMap
     * @return
     * @throws SQLException
     */
    private List<Map<String, Object>> queryCustomSqlResults(MybatisInvocation mybatisInvocation,
                                                           String selectSql, List<ParameterMapping> newParamMap) throws SQLException {

        //封装 boundSql :　目的为替换原有参数映射为新的参数映射
        BoundSql queryBoundSql = JsqlParserUtil.buildSelectBoundSql(mybatisInvocation, newParamMap, selectSql);

        //查询条件的参数也需要调整
        Object parameter = newParamMap != null ? mybatisInvocation.getParameter() : null;

        //新建 selectMappedStatement
        MappedStatement selectMappedStatement =
                MappedStatementUtil.newHashMapMappedStatement(mybatisInvocation.getMappedStatement(), SqlCommandType.SELECT);

        // Runs on the intercepted executor, so the read uses that executor's transaction; the
        // copied statement is typed SELECT and returns rows as maps, and the custom BoundSql
        // replaces the original SQL.
        return mybatisInvocation.getExecutor().query(selectMappedStatement, parameter, RowBounds.DEFAULT, null, null, queryBoundSql);
    }

    /**
     * 转大写 应用于部分数据库返回的相关数据键值 存在大小写模式混合模式的情形
     *
     * @param v
     * @return
     */
    private String upperCase(String v) {
        if (v == null) {
            return null;
        }

        return v.toUpperCase();
    }

    /**
     * 按键取值, 忽略键的大小写
     */
    private Object getIgnoreCase(Map<String, Object> map, String key) {
        // Tries the exact key first, then returns the first case-insensitive match in the map's
        // iteration order; null means no key matched or the stored value is null.
        if (map.containsKey(key)) {
            return map.get(key);
        }
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry.getKey() != null && entry.getKey().equalsIgnoreCase(key)) {
                return entry.getValue();
            }
        }
        return null;
    }

    @Override
    public List<ChangeData> buildChangeData(List<Map<String, Object>> beforeAffectedDatas, List<Map<String, Object>> afterAffectedDatas, MybatisInvocation mybatisInvocation) {

        //获取列到属性的映射
        Map<String, String> columnToFieldNameMap = FieldUtil.getColumnToFieldNameMap(mybatisInvocation.getTable().getEntityClassColumns());
        //初始化返回变量
        List<ChangeData> changeDatas = new ArrayList<>();
        //改变的字段列表
        List<String> changedAttributeList = new ArrayList<>();

        SqlParserInfo sqlParserInfo = mybatisInvocation.getSqlParserInfo();
        if (CollectionUtils.isNotEmpty(sqlParserInfo.getColumns())) {
            for (Column column : sqlParserInfo.getColumns()) {
                // A SQL column with no matching entity field adds a null entry to the list.
                changedAttributeList.add(columnToFieldNameMap.get(column.getColumnName()));
            }
        }
        String[] keyProperties = mybatisInvocation.getTable().getKeyProperties();
        String keyField;
        // The key field is the table's first key property, else the property of any column flagged
        // as id, else null; it names the field used to pair before and after rows.
        if (keyProperties != null && keyProperties.length != 0) {
            keyField = keyProperties[0];
        } else {
            keyField = Optional.ofNullable(mybatisInvocation.getTable().getEntityClassColumns()).orElse(Collections.emptySet()).stream()
                    .filter(EntityColumn::isId).findAny().map(EntityColumn::getProperty).orElse(null);
        }

        SqlCommandType sqlCommandType = mybatisInvocation.getMappedStatement().getSqlCommandType();
        String tableName = mybatisInvocation.getTable().getName();

        // Both row lists go through FieldUtil with the column-to-field map before the rows are
        // looked up by keyField below.
        beforeAffectedDatas = FieldUtil.columnToFiledName(beforeAffectedDatas, columnToFieldNameMap);
        afterAffectedDatas = FieldUtil.columnToFiledName(afterAffectedDatas, columnToFieldNameMap);

        // The loop walks the before rows when there are any (update, delete) and the after rows
        // otherwise (insert). Each driving row yields at most one ChangeData. A delete leaves
        // after null in every entry, and an insert leaves before null. If both lists are empty,
        // nothing is built.
        List<Map<String, Object>> temp = CollectionUtils.isNotEmpty(beforeAffectedDatas) ? beforeAffectedDatas : afterAffectedDatas;

        boolean multiLanguage = mybatisInvocation.getTable().isMultiLanguage();

        for (Map<String, Object> object : temp) {
            ChangeData changeData = new ChangeData();

            // Each side takes the first row whose key field equals this row's; Objects.equals lets
            // two null keys match.
            Map<String, Object> before = beforeAffectedDatas.stream().filter(data -> Objects.equals(data.get(keyField), object.get(keyField))).findFirst().orElse(null);
            Map<String, Object> after = afterAffectedDatas.stream().filter(data -> Objects.equals(data.get(keyField), object.get(keyField))).findFirst().orElse(null);

            //前后数据相同, 防止改变字段为一个不存在的字段(此时数据是相同的)
            if (Objects.equals(before, after)) {
                continue;
            }

            changeData.setBeforeEntityMap(before);
            changeData.setAfterEntityMap(after);
            changeData.setAction(sqlCommandType);
            // Every ChangeData built by one call shares this same changedAttributeList instance.
            changeData.setChangedAttributeList(changedAttributeList);
            changeData.setKeyField(keyField);
            changeData.setKeyFieldValue(object.get(keyField));
            changeData.setTableName(tableName);
            changeData.setTlFlag(multiLanguage);
            changeData.setEntityClass(mybatisInvocation.getTable().getEntityClass());
            changeDatas.add(changeData);
        }
        return changeDatas;
    }

    /**
     * 查询多语言数据
     */
    private void queryMultiLangData(MybatisInvocation mybatisInvocation, List<Map<String, Object>> queryResults)
            throws SQLException {

        EntityTable table = mybatisInvocation.getTable();

        // Skipped for tables that are not multi-language and when there are no rows to enrich.
        if (!table.isMultiLanguage() || CollectionUtils.isEmpty(queryResults)) {
            return;
        }

        String keyColumn = table.getKeyColumns()[0];
        List<Object> keyValues = new ArrayList<>();
        queryResults.forEach(item -> keyValues.add(getIgnoreCase(item, keyColumn)));

        String whereExpression = JsqlParserUtil.buildWhereExpression(keyValues, keyColumn);

        String multiLangTableName = table.getMultiLanguageTableName();
        String selectSql = JsqlParserUtil.buildSelectSql(multiLangTableName, whereExpression);

        // Translation rows are read with plain JDBC on the executor's transaction connection, not
        // through a mapped statement.
        Connection connection = mybatisInvocation.getExecutor().getTransaction().getConnection();
        List<Map<String, Object>> multiLangDataMapList = SqlExecuteUtil.executeSql(connection, selectSql, null);

        Set<EntityColumn> multiLangColumns = table.getMultiLanguageColumns();

        if (CollectionUtils.isEmpty(multiLangDataMapList)) {
            return;
        }

        // Translations are grouped by key value, found case-insensitively, so each result row can
        // get its own list with a single lookup.
        Map<Object, List<Map<String, Object>>> groups = multiLangDataMapList.stream().collect(Collectors.groupingBy(item -> getIgnoreCase(item, keyColumn)));

        for (Map<String, Object> resultMap : queryResults) {
            // A row without translations still gets a tls entry for each multi-language property,
            // mapped to an empty language map.
            List<Map<String, Object>> multiLangDataMaps = groups.getOrDefault(getIgnoreCase(resultMap, keyColumn), Collections.emptyList());
            HashMap<String, Object> multiLangDatas = new HashMap<>(2);
            for (EntityColumn entityColumn : multiLangColumns) {
                HashMap<String, String> multiLangAttribValue = new HashMap<>(2);
                for (Map<String, Object> multiLangDataMap : multiLangDataMaps) {
                    // Each translation row adds lang to column value; String.valueOf turns a null
                    // column into the text null, and a repeated lang keeps the later row.
                    multiLangAttribValue.put((String) multiLangDataMap.get("lang"),
                            String.valueOf(getIgnoreCase(multiLangDataMap, entityColumn.getColumn())));
                }
                multiLangDatas.put(entityColumn.getProperty(), multiLangAttribValue);
            }
            // The tls entry is added in place to the row maps that the caller then returns.
            resultMap.put("tls", multiLangDatas);
        }
    }

}
