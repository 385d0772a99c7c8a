package org.torraro.starter.driver.core.session.visitor;

import com.alibaba.druid.DbType;
import com.alibaba.druid.sql.SQLUtils;
import com.alibaba.druid.sql.ast.SQLExpr;
import com.alibaba.druid.sql.ast.statement.SQLExprTableSource;
import com.alibaba.druid.sql.dialect.oracle.ast.stmt.OracleSelectTableReference;
import com.alibaba.druid.sql.dialect.oracle.visitor.OracleASTVisitor;
import com.alibaba.druid.sql.visitor.SQLASTVisitorAdapter;

import io.pelnetro.core.exception.CommonException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.ListUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.torraro.starter.driver.core.infra.util.UUIDUtils;
import org.torraro.starter.driver.core.infra.vo.DataDesensitizeRuleVO;
import org.torraro.starter.driver.core.infra.vo.RowPermissionRuleVO;
import org.torraro.starter.driver.core.session.DriverSession;

/**
 * 如果表要脱敏, 查询语句修改为脱敏语句
 *
 */
public class DefaultPermissionVisitor extends SQLASTVisitorAdapter implements OracleASTVisitor {

    /**
     * Largest size of one in list; bigger allow lists are split and the batches are joined with
     * or.
     */
    private static final int SPLIT_SIZE = 1000;

    private final String schema;

    /**
     * 有数据权限的表信息
     */
    private final Map<String, RowPermissionRuleVO.PermissionTable> permissionTableMap;

    /**
     * 有访问权限的列信息
     */
    private final Map<String, Set<String>> accessibleColumnMap;

    /**
     * 表脱敏信息
     */
    private final Map<String, Map<String, DataDesensitizeRuleVO>> desensitizeRulesMap;

    private final DriverSession driverSession;

    private static final String PERMISSION_PREFIX = "permission_";

    public DefaultPermissionVisitor(DbType dbType,
                                    String schema,
                                    RowPermissionRuleVO rowPermissionVO,
                                    Map<String, Set<String>> accessibleColumnMap,
                                    Map<String, Map<String, DataDesensitizeRuleVO>> desensitizeRulesMap,
                                    DriverSession driverSession) {
        this.schema = schema;
        this.driverSession = driverSession;
        this.dbType = dbType;
        // Keys are lowercased full table names, so lookups must lowercase too; two tables whose
        // names differ only by case make toMap throw IllegalStateException.
        this.permissionTableMap = rowPermissionVO.getPermissionTables().stream()
                .collect(Collectors.toMap(permissionTable -> permissionTable.getFullTableName().toLowerCase(), Function.identity()));
        this.accessibleColumnMap = accessibleColumnMap;
        this.desensitizeRulesMap = Optional.ofNullable(desensitizeRulesMap).orElse(Collections.emptyMap());
    }

    @Override
    public boolean visit(SQLExprTableSource x) {
        return defaultVisit(x);
    }

    @Override
    public boolean visit(OracleSelectTableReference x) {
        return defaultVisit(x);
    }

    private boolean defaultVisit(SQLExprTableSource x) {
        // case: from permission_xxx 不需要处理
        if (StringUtils.startsWithIgnoreCase(x.getAlias(), PERMISSION_PREFIX)) {
            // Generated subqueries alias their inner table with this prefix, so skipping it stops
            // the visitor from wrapping its own rewrite again.
            return true;
        }

        // 原始表名
        String originFullTable = x.getExpr().toString();
        // Lowercased to match the permission map; the column and desensitize maps must also be
        // keyed by lowercase schema.table.
        String tableKey = getTableKey(originFullTable).toLowerCase();

        // 获取权限表 脱敏信息
        RowPermissionRuleVO.PermissionTable permissionTable = permissionTableMap.get(tableKey);
        Set<String> columns = accessibleColumnMap.get(tableKey);
        Map<String, DataDesensitizeRuleVO> desensitizeRule = desensitizeRulesMap.get(tableKey);

        // 表需要数据权限校验, 子查询改为 根据数据权限过滤后的临时表
        // origin_table ==> [origin_table] permission_xxxxx
        if (Objects.nonNull(permissionTable) || CollectionUtils.isNotEmpty(columns) || MapUtils.isNotEmpty(desensitizeRule)) {
            String tempAlias = PERMISSION_PREFIX + UUIDUtils.generateShortUUID();
            x.setExpr(getTempTable(originFullTable, tempAlias, permissionTable, columns, desensitizeRule));
            // Without an alias, the last name part becomes the alias, e.g. app.orders gives
            // orders, so outer references like orders.id still resolve.
            if (StringUtils.isEmpty(x.getAlias())) {
                String[] split = originFullTable.split("\\.");
                x.setAlias(split[split.length - 1]);
            }
        }
        return true;
    }

    /**
     * One part gets the session schema, e.g. Orders becomes app.Orders; two parts are normalized;
     * three or more are returned as written.
     */
    private String getTableKey(String originFullTable) {
        // 补充表名 schema/表名, 拼接为 schema.表名
        String[] split = originFullTable.split("\\.");
        if (split.length == 1) {
            String table = SQLUtils.normalize(split[0], this.dbType);
            return this.schema + "." + table;
        } else if (split.length == 2) {
            String expSchema = SQLUtils.normalize(split[0], this.dbType);
            String table = SQLUtils.normalize(split[1], this.dbType);
            return expSchema + "." + table;
        }
        return originFullTable;
    }

    private SQLExpr getTempTable(String originTable,
                                 String tempAlias,
                                 RowPermissionRuleVO.PermissionTable permissionTable,
                                 Set<String> columns,
                                 Map<String, DataDesensitizeRuleVO> desensitizeRule) {

        // select field from origin_table [tempAlias]
        String selectColumn = getTempColumn(columns, desensitizeRule);
        String sql = String.format("select %s from %s %s", selectColumn, originTable, tempAlias);
        // Each permission column adds an and condition; within one column, e.g. 2500 values become
        // three in lists joined by or.
        if (Objects.nonNull(permissionTable) && CollectionUtils.isNotEmpty(permissionTable.getPermissionColumns())) {
            // and [tempAlias].field1 in (1, 2, 3, 4, 5,...)
            for (RowPermissionRuleVO.PermissionColumn permissionColumn : permissionTable.getPermissionColumns()) {
                // 防止意外数据, 占位判断
                if (CollectionUtils.isEmpty(permissionColumn.getAllowList())) {
                    // An empty allow list would build an empty () condition, so it fails here
                    // instead.
                    throw new CommonException("driver.row_permission_no_value");
                }

                // 每批次1000条数据
                List<List<String>> partitionList = ListUtils
                        .partition(new ArrayList<>(permissionColumn.getAllowList()), SPLIT_SIZE);

                String orCondition = buildOrCondition(tempAlias, permissionColumn.getColumnName(), partitionList);
                sql = SQLUtils.addCondition(sql, orCondition, this.dbType);
            }
        }

        // (select field, field2 from origin_table [tempAlias]) permission_aaaaa
        return SQLUtils.toSQLExpr("(" + sql + ")", this.dbType);
    }

    private String getTempColumn(Set<String> columns, Map<String, DataDesensitizeRuleVO> desensitizeRule) {
        // 存在脱敏信息 则根据脱敏信息设置设置列
        if (MapUtils.isNotEmpty(desensitizeRule)) {
            List<String> resultColumn = new ArrayList<>();
            // With accessible columns, each is selected and wrapped only if it has a rule;
            // otherwise only the columns that have rules are selected.
            if (CollectionUtils.isNotEmpty(columns)) {
                columns.forEach(column -> {
                    DataDesensitizeRuleVO dataDesensitizeRuleVO = desensitizeRule.get(column);
                    resultColumn.add(getColumnByDesensitizeRule(column, dataDesensitizeRuleVO));
                });
            } else {
                desensitizeRule.forEach((column, dataDesensitizeRuleVO) -> resultColumn.add(getColumnByDesensitizeRule(column, dataDesensitizeRuleVO)));
            }
            return String.join(",", resultColumn);
        }
        // Without desensitize rules, the accessible columns are formatted, or every column is
        // selected with * when none are given.
        String format = driverSession.getFieldFormat();
        return CollectionUtils.isEmpty(columns) ? "*" : columns.stream().map(column -> String.format(format, column)).collect(Collectors.joining(","));
    }

    private String getColumnByDesensitizeRule(String column, DataDesensitizeRuleVO dataDesensitizeRuleVO) {
        String format = driverSession.getFieldFormat();
        if (Objects.nonNull(dataDesensitizeRuleVO)) {
            // The second argument is the bare column name only for DATE_FORMAT style, otherwise
            // null. A null param1 or param2 prints as the text null, like param3. The result keeps
            // the column name as its alias.
            return String.format("desensitize(%s, %s,'%s','%s','%s','%s','%s') as %s",
                    String.format(format, column),
                    "DATE_FORMAT".equals(dataDesensitizeRuleVO.getDesensitizeStyle()) ? column : "null",
                    dataDesensitizeRuleVO.getDesensitizeWay(),
                    dataDesensitizeRuleVO.getDesensitizeStyle(),
                    dataDesensitizeRuleVO.getParam1(),
                    dataDesensitizeRuleVO.getParam2(),
                    Optional.ofNullable(dataDesensitizeRuleVO.getParam3()).orElse("null"),
                    column
            );
        }

        return String.format(format, column);
    }

    private String buildOrCondition(String tempAlias, String column, List<List<String>> partitionList) {
        return partitionList.stream().map(list -> buildInCondition(tempAlias, column, list)).collect(Collectors.joining(" or ", "(", ")"));
    }

    /**
     * Values are always quoted string literals with quotes doubled, e.g. O'Brien becomes
     * 'O''Brien'.
     */
    private String buildInCondition(String tempAlias, String column, List<String> values) {
        // 单引号转义, 防止值中的引号破坏sql
        return tempAlias + "." + column + " in " + values.stream().map(value -> StringUtils.replace(value, "'", "''"))
                .collect(Collectors.joining("','", "('", "')"));
    }
}
