/*
 * Rewrites SQL text so that it only reads what the current user may see. rebuildSql parses the
 * statements through the DriverSession and gathers the schema.table keys of the tables read in
 * select mode. For those tables it loads three inputs: row rules from a Redis hash with allowed
 * values from DpcClient, the accessible column set from the caller's privilege object, and
 * desensitize rules, but only when the session supports UDFs for the schema. A
 * DefaultPermissionVisitor receives these and rewrites each select statement before the statements
 * are printed back to SQL. Text whose statements all start with a keyword such as show or desc
 * bypasses rewriting.
 */
package org.torraro.starter.driver.core.security.handler;

import com.alibaba.druid.sql.SQLUtils;
import com.alibaba.druid.sql.ast.SQLStatement;
import com.alibaba.druid.sql.ast.statement.SQLSelectStatement;
import com.alibaba.druid.sql.parser.ParserException;
import com.alibaba.druid.stat.TableStat;

import io.pelnetro.core.convertor.ApplicationContextHelper;
import io.pelnetro.core.exception.CommonException;
import io.pelnetro.core.oauth.CustomUserDetails;
import io.pelnetro.core.oauth.DetailsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.torraro.core.redis.RedisHelper;
import org.torraro.starter.driver.core.infra.client.DpcClient;
import org.torraro.starter.driver.core.infra.meta.Column;
import org.torraro.starter.driver.core.infra.meta.SqlStructure;
import org.torraro.starter.driver.core.infra.util.DataDesensitizeRuleUtil;
import org.torraro.starter.driver.core.infra.util.JsonUtil;
import org.torraro.starter.driver.core.infra.vo.ColumnPermissionKeyVO;
import org.torraro.starter.driver.core.infra.vo.DataDesensitizeRuleVO;
import org.torraro.starter.driver.core.infra.vo.RowPermissionRuleVO;
import org.torraro.starter.driver.core.infra.vo.SecurityAccessPrivilegeVO;
import org.torraro.starter.driver.core.security.PrivilegeMap;
import org.torraro.starter.driver.core.session.DriverSession;
import org.torraro.starter.driver.core.session.visitor.DefaultPermissionVisitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

public class PermissionSqlBuilder {

    private static final Logger log = LoggerFactory.getLogger(PermissionSqlBuilder.class);

    private static final String OTHER_TYPE = "other";

    /**
     * Lowercase prefixes that mark a statement as special. When every statement in the text starts
     * with one of them, the SQL is returned untouched, even if it fails to parse.
     */
    private static final List<String> SQL_KEY_WORDS = Arrays.asList("create", "show", "desc", "describe", "refresh", "invalidate");

    private final DriverSession driverSession;

    private final RedisHelper redisHelper;

    private final DpcClient dpcClient;

    /**
     * Prefers the bean named dynamicRedisHelper and falls back to the one named redisHelper on any
     * exception from that lookup, so the context must define at least one of them. The dpcClient
     * lookup has no fallback, and its failure propagates.
     */
    public PermissionSqlBuilder(DriverSession driverSession) {
        this.driverSession = driverSession;
        RedisHelper tmpRedisHelper;
        try {
            // 优先使用dynamicRedisHelper，不存在时退回redisHelper
            tmpRedisHelper = ApplicationContextHelper.getContext().getBean("dynamicRedisHelper", RedisHelper.class);
        } catch (Exception e) {
            tmpRedisHelper = ApplicationContextHelper.getContext().getBean("redisHelper", RedisHelper.class);
        }
        this.redisHelper = tmpRedisHelper;
        this.dpcClient = ApplicationContextHelper.getContext().getBean("dpcClient", DpcClient.class);
    }

    public String rebuildSql(String sql, String datasourceCode, String currentSchema, SecurityAccessPrivilegeVO privilege) {
        // 无sql要求
        if (StringUtils.isEmpty(sql)) {
            // Null and empty SQL come back as is, before any parsing or user lookup.
            return sql;
        }

        // 提取sql中包含的表
        List<SqlStructure> sqlStructures;
        try {
            sqlStructures = new ArrayList<>(driverSession.parseSqlStructure(currentSchema, sql));
        } catch (ParserException e) {
            // Text the parser rejects is let through only when every statement is a special one.
            // Anything else is refused, since no table list can be derived from it.
            log.warn("parse sql error, sql: " + sql, e);
            // 解析报错：仅特殊语句原样返回，其余无法进行权限处理
            if (this.isAllSpecialStatement(sql)) {
                return sql;
            }
            throw new CommonException("driver.sql_parse_error");
        }
        // Only structures in Select mode contribute keys, built as schema.table in the case the
        // parser reported; for select * from sales.orders the set holds sales.orders. Later steps
        // split each key on the dot and take parts 0 and 1 as schema and table.
        Set<String> tableKeys = new HashSet<>();
        sqlStructures.stream().filter(s -> TableStat.Mode.Select.equals(s.getMode()))
                .forEach(sqlStructure -> sqlStructure.getTables().forEach(table -> tableKeys.add(table.getTableSchema() + "." + table.getTableName())));

        // 行权限和字段权限
        RowPermissionRuleVO rowPermissionRuleVO = this.getRowPermissionRule(tableKeys, datasourceCode);
        // Throws when any read table has no accessible column, so a query that touches a fully
        // hidden table fails before any rewriting.
        Map<String, Set<String>> accessibleColumnMap = this.getAccessibleColumn(privilege, tableKeys);

        // 脱敏，仅支持UDF的数据源进行脱敏
        Map<String, Map<String, DataDesensitizeRuleVO>> desensitizeRuleMap = null;
        // Without UDF support the map stays null, and the visitor receives no desensitize rules.
        if (driverSession.supportUDF(currentSchema)) {
            desensitizeRuleMap = this.getDesensitizeRuleMaps(datasourceCode, tableKeys);
        }

        // The original text is parsed again inside this call; the structures above only serve to
        // find the table keys.
        return rebuildColumnAndCondition(currentSchema, sql, rowPermissionRuleVO, accessibleColumnMap, desensitizeRuleMap);
    }

    /**
     * 获取各表下有权限访问的列
     *
     * @param privilege 黑白名单
     * @return schema.table（小写） ->  可访问的列名集合
     */
    private Map<String, Set<String>> getAccessibleColumn(SecurityAccessPrivilegeVO privilege, Set<String> tableKeys) {
        Map<String, Set<String>> map = new HashMap<>(16);
        String type = privilege.getType();
        // privilege.getType() must be set before this call, otherwise Assert throws
        // IllegalArgumentException.
        Assert.notNull(type, "Not initialized！Use method init Privilege map to initialize");
        Map<String, Set<String>> columnPrivilege = privilege.getPrivilegeMap().getColumnPrivilege();
        // Checks each metadata column of each table. Type ALL_NO admits every column. ALLOW admits
        // columns whose lowercase schema.table.column key holds select in the column privilege
        // map, and FORBID admits those whose key does not. Example: under FORBID with
        // sales.orders.price denied select, every other column of sales.orders is kept.
        tableKeys.forEach(tableKey -> {
            Map<String, String> metaColumnMap = getMetaColumnMap(tableKey.split("\\.")[0], tableKey.split("\\.")[1]);
            String lowerKey = tableKey.toLowerCase();

            metaColumnMap.forEach((colKey, val) -> {
                // 全黑名单，或者 白名单中存在，或者黑名单中不存在
                if (StringUtils.equals(type, "ALL_NO")
                        || StringUtils.equals(type, "ALLOW") && PrivilegeMap.containsPrivilege(columnPrivilege, colKey, "select")
                        || StringUtils.equals(type, "FORBID") && !PrivilegeMap.containsPrivilege(columnPrivilege, colKey, "select")
                ) {
                    // Admitted names keep their metadata spelling and order, while the outer key
                    // is the lowercased table key.
                    Set<String> columnSet = map.getOrDefault(lowerKey, new LinkedHashSet<>());
                    columnSet.add(val);
                    map.put(lowerKey, columnSet);
                }
            });
            // A table with no admitted column aborts the whole rebuild with
            // driver.no_access_column. This includes a table whose metadata came back empty.
            if (CollectionUtils.isEmpty(map.get(lowerKey))) {
                throw new CommonException("driver.no_access_column", tableKey);
            }
        });

        return map;
    }

    /**
     * Maps the lowercase schema.table.column key to the column name as reported, using the table
     * catalog when the schema is null. For schema null, catalog Sales, table Orders and column Id,
     * the entry is sales.orders.id -> Id. On a duplicate key the later name wins, and the
     * LinkedHashMap keeps the first position.
     */
    private Map<String, String> getMetaColumnMap(String schema, String table) {
        List<Column> columns = driverSession.columnMetaData(schema, table);
        // 字段顺序要保持插入顺序
        return columns.stream().collect(Collectors.toMap(
                col -> String.format("%s.%s.%s",
                        Optional.ofNullable(col.getTableSchema()).orElse(col.getTableCat()), col.getTableName(), col.getColumnName()).toLowerCase(),
                Column::getColumnName,
                (k1, k2) -> k2,
                LinkedHashMap::new));
    }

    private String rebuildColumnAndCondition(String schema, String sql, RowPermissionRuleVO rowPermissionVO, Map<String, Set<String>> accessibleColumnMap,
                                             Map<String, Map<String, DataDesensitizeRuleVO>> desensitizeRuleMap) {
        // 特殊情况
        if (this.isAllSpecialStatement(sql)) {
            return sql;
        }

        List<SQLStatement> stmtList = driverSession.parseStatements(sql);
        StringBuilder resultSql = new StringBuilder();
        // Each select statement gets its own visitor, which carries the shared rule maps, and is
        // changed in place; other statement types are printed back unchanged. The printed
        // statements are appended in their original order with nothing between them.
        stmtList.forEach(sqlStatement -> {
            if (sqlStatement instanceof SQLSelectStatement) {
                DefaultPermissionVisitor permissionVisitor = new DefaultPermissionVisitor(driverSession.getDbType(), schema, rowPermissionVO, accessibleColumnMap, desensitizeRuleMap, driverSession);
                sqlStatement.accept(permissionVisitor);
            }
            resultSql.append(SQLUtils.toSQLString(sqlStatement));
        });
        return resultSql.toString();
    }

    private boolean isAllSpecialStatement(String sql) {
        // Pieces that are blank or a lone semicolon are ignored, so text with no real statement
        // counts as special. Matching is a prefix test on the lowercased, trimmed piece: SHOW
        // tables; matches show, while select 1; show tables fails on its first piece.
        return this.splitBySemicolon(sql).stream()
                .map(s -> s.toLowerCase().trim())
                .filter(s -> !s.isEmpty() && !";".equals(s))
                .allMatch(s -> SQL_KEY_WORDS.stream().anyMatch(s::startsWith));
    }

    /**
     * 按照";"进行拆分，直接拆分会导致字段中的内容出现错误
     */
    private List<String> splitBySemicolon(String sql){
        List<String> splitList = new ArrayList<>();
        try {
            // Each piece keeps its closing semicolon. A semicolon directly followed by a single
            // quote, backtick or double quote is not a separator, and only that one following
            // character is examined. Trace for select ';' ;desc t: the semicolon at index 8 is
            // followed by a quote and skipped. The one at index 11 is followed by d, which gives
            // select ';' ; and then desc t.
            if(sql.contains(";")){
                int index = 0;
                int fromIndex = 0;
                while (true){
                    // 从index开始获取“;”所在的下标
                    int i = sql.indexOf(";",index);
                    // 没有获取到则将fromIndex到末尾的子串添加进去，并且结束循环
                    if (i == -1){
                        splitList.add(sql.substring(fromIndex));
                        break;
                    }
                    // 获取到末尾，则与上面操作相同
                    if (i == sql.length()-1){
                        splitList.add(sql.substring(fromIndex,i + 1));
                        break;
                    }
                    // 下标在sql长度内
                    if (i < sql.length() - 1){
                        String substring = sql.substring(i + 1, i + 2);
                        // 如果是单引号、反引号、双引号中的一个，则继续寻找
                        if ("'".equals(substring) ||
                                "`".equals(substring) ||
                                "\"".equals(substring)){
                            // 从i+1开始继续寻找
                            index = i + 1;
                            // 可以和下面重复的代码合并，这里是为了看的清楚
                            continue;
                        }else {
                            // 找到，将fromIndex到i+1的子串添加进去
                            splitList.add(sql.substring(fromIndex,i + 1));
                            // 将fromIndex移动到上次字符串的末尾
                            fromIndex = i + 1;
                            // 将下次开始寻找的index移动至fromIndex
                            index = i + 1;
                        }
                    }
                }
                // 没有分号，直接将sql添加
            }else {
                splitList.add(sql);
            }
        }catch (Exception e){
            // On any exception the text falls back to a plain split on every semicolon, and that
            // split drops the semicolons.
            e.printStackTrace();
            splitList.addAll(Arrays.asList(sql.split(";")));
        }
        return splitList;
    }

    private RowPermissionRuleVO getRowPermissionRule(Set<String> tableKeys, String datasourceCode) {
        // Requires a logged-in user, otherwise throws CommonException. A user without a tenant id
        // reads the hash under tenant -1.
        CustomUserDetails userDetails = Optional.ofNullable(DetailsHelper.getUserDetails()).orElseThrow(() -> new CommonException("user not logged in！"));
        Long tenantId = Optional.ofNullable(userDetails.getTenantId()).orElse(-1L);
        // 使用数据源编码作为key
        String key = String.join(":", "hdsp:xcor:security:policy:row", tenantId.toString(), datasourceCode);
        List<RowPermissionRuleVO.PermissionTable> tableList = new ArrayList<>();
        // Rules live in one Redis hash per tenant and datasource code, with one field per
        // schema.table key in the case collected from the parser. Tables without a field are left
        // out of the returned table list.
        for (String hashKey : tableKeys) {
            String schema = hashKey.split("\\.")[0];
            String table = hashKey.split("\\.")[1];

            List<RowPermissionRuleVO.PermissionColumn> permissionColumnList = new ArrayList<>();
            log.debug("get key:[{}],hashKey:[{}] from redis", key, hashKey);
            // Only an explicit FALSE skips the table; a null answer from hshHasKey goes on to read
            // the field.
            if (Boolean.FALSE.equals(redisHelper.hshHasKey(key, hashKey))) {
                continue;
            }
            String json = redisHelper.hshGet(key, hashKey);
            // The field holds a JSON array in which each entry names a column and an object id.
            // The allowed values for that column are fetched from DpcClient, one call per entry.
            List<ColumnPermissionKeyVO> columnPermissionKeyVOS = JsonUtil.toArray(json, ColumnPermissionKeyVO.class);
            columnPermissionKeyVOS.forEach(vo -> permissionColumnList.add(RowPermissionRuleVO.PermissionColumn.builder()
                    .schema(schema)
                    .tableName(table)
                    .columnName(vo.getColumn())
                    .allowList(dpcClient.getCurrentPermissionValues(vo.getObjectId()))
                    .build()));
            RowPermissionRuleVO.PermissionTable permissionTable = RowPermissionRuleVO.PermissionTable.builder()
                    .schema(schema)
                    .tableName(table)
                    .build();
            permissionTable.setPermissionColumns(permissionColumnList);
            tableList.add(permissionTable);
        }
        // An empty table list is still returned when no table has rules.
        return RowPermissionRuleVO.builder().permissionTables(tableList).build();
    }

    private Map<String, Map<String, DataDesensitizeRuleVO>> getDesensitizeRuleMaps(String datasourceCode, Set<String> tableKeys) {
        // Keys are the lowercased table keys, as in getAccessibleColumn. Each value is the
        // effective rule map that DataDesensitizeRuleUtil derives from the table's column metadata
        // and the Redis data for the datasource.
        Map<String, Map<String, DataDesensitizeRuleVO>> map = new HashMap<>(16);
        tableKeys.forEach(hashKey -> {
            String schema = hashKey.split("\\.")[0];
            String table = hashKey.split("\\.")[1];

            List<Column> columns = driverSession.columnMetaData(schema, table);
            map.put(hashKey.toLowerCase(), DataDesensitizeRuleUtil.getEffectiveRuleMap(datasourceCode, columns, redisHelper, false));
        });
        return map;
    }


}
