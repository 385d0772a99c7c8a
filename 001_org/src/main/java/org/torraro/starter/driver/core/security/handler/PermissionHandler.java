/*
 * Checks a query's target objects against the current user's privileges through a ValidateHandler.
 * handle gets a handler for the privilege and lets the privilege build its map with it. It then
 * routes each security map entry by scope: schema and catalog names, schema-qualified table and
 * view names, and SQL text parsed into statement structures. parseSql flattens nested lists and
 * tuples of SQL, and for SQL Server it strips bracket quoting from table names before validation.
 */
package org.torraro.starter.driver.core.security.handler;

import com.alibaba.druid.DbType;
import com.alibaba.druid.sql.parser.ParserException;

import io.pelnetro.core.exception.CommonException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.torraro.starter.driver.core.infra.constant.SecurityScope;
import org.torraro.starter.driver.core.infra.meta.SqlStructure;
import org.torraro.starter.driver.core.infra.meta.Table;
import org.torraro.starter.driver.core.infra.meta.Tuple;
import org.torraro.starter.driver.core.infra.vo.SecurityAccessPrivilegeVO;
import org.torraro.starter.driver.core.security.ValidateHandler;
import org.torraro.starter.driver.core.security.ValidateHandlerFactory;
import org.torraro.starter.driver.core.session.DriverSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 权限校验处理类
 **/
public class PermissionHandler {

    private static final Logger log = LoggerFactory.getLogger(PermissionHandler.class);

    private final DriverSession driverSession;

    private static final String CREATE = "create";
    private static final String SCHEMA_TABLE = "%s.%s";
    private static final String SCHEMA_LIST_METHOD = "schemaList";


    public PermissionHandler(DriverSession driverSession) {
        this.driverSession = driverSession;
    }

    /**
     * 权限校验处理, 若校验不通过，抛出异常
     *
     * @param securityMap security数据
     * @param privilege   当前用户权限
     */
    public void handle(Map<SecurityScope, Object> securityMap, SecurityAccessPrivilegeVO privilege) {
        // 鉴权
        long getHandlerStart = System.currentTimeMillis();
        // The handler comes from a factory whose cache the cleanup filter clears after each
        // request.
        ValidateHandler handler = ValidateHandlerFactory.getHandler(privilege);
        log.debug("===========>" + " get ValidateHandler cost: {}ms", (System.currentTimeMillis() - getHandlerStart));
        // Runs before the loop, so the privilege has its map built from this handler before any
        // validation.
        privilege.initPrivilegeMap(handler);
        // 获取当前连接schema
        String schemaName = Optional.ofNullable((String) securityMap.get(SecurityScope.SCHEMA)).orElse(driverSession.currentDB());
        securityMap.forEach((key, value) -> {
            switch (key) {
                case CATALOG:
                case SCHEMA:
                    // Each catalog or schema value is checked on its own and must be a single
                    // string.
                    handler.validateSchema(Collections.singletonList((String) value));
                    break;
                case TABLE:
                case VIEW:
                    List<Table> tableList = new ArrayList<>();
                    if (value instanceof List) {
                        ((List<?>) value).forEach(o -> tableList.add(Table.builder().tableSchema(schemaName).tableName((String) o).build()));
                    } else if (value instanceof String) {
                        tableList.add(Table.builder().tableSchema(schemaName).tableName((String) value).build());

                    } else {
                        // Any other value type fails the check instead of being skipped.
                        throw new CommonException("diver.entity_type_error");
                    }
                    // Names are qualified with the resolved schema; for example, schema sales and
                    // value [orders, items] give sales.orders and sales.items.
                    List<String> tables = tableList.stream().map(table -> String.format(SCHEMA_TABLE, table.getTableSchema(), table.getTableName())).collect(Collectors.toList());
                    handler.validateTable(tables);
                    break;
                case COLUMN:
                    // Columns are not validated here.
                    break;
                case SQL:
                    try {
                        handler.validateSql(parseSql(value, schemaName));
                    } catch (ParserException e) {
                        log.warn("parse sql failed \n[{}],\n permission validate rejected", value, e);
                        throw new CommonException("parse sql failed, permission validate rejected");
                    }
                    break;
                default:
                    log.info("敬请期待其他支持{}类型的校验", key.name());
                    break;
            }
        });
    }

    /**
     * A value of any type other than a list, a tuple or a string yields no structures.
     */
    private List<SqlStructure> parseSql(Object value, String schemaName) {
        List<SqlStructure> sqlStructures = new ArrayList<>();
        if (value instanceof List) {
            List<?> param = (List<?>) value;
            for (Object o : param) {
                sqlStructures.addAll(parseSql(o, schemaName));
            }
        } else if (value instanceof Tuple) {
            Tuple<?, ?> param = (Tuple<?, ?>) value;
            // Only the first element of a tuple is treated as SQL; the second is ignored.
            sqlStructures.addAll(parseSql(param.getFirst(), schemaName));
        } else if (value instanceof String) {
            if (driverSession.getDbType().equals(DbType.other) && value.toString().trim().toLowerCase().startsWith(CREATE)) {
                // create语句不需要解析结构化信息，解析后是空
                SqlStructure sqlStructure = SqlStructure.builder().sql(value.toString()).build();
                sqlStructures.add(sqlStructure);
            } else {
                List<SqlStructure> sqlStructureList = driverSession.parseSqlStructure(schemaName, (String) value);
                if (DbType.sqlserver.equals(driverSession.getDbType())) {
                    // Table names such as [orders] become orders; only the first bracketed word is
                    // kept, so a name holding several bracketed parts is reduced to the first of
                    // them.
                    final Pattern pattern = Pattern.compile("(\\[)(\\w+)(])");
                    sqlStructureList.forEach(sqlStructure -> {
                        List<Table> tables = sqlStructure.getTables();
                        if (CollectionUtils.isNotEmpty(tables)){
                            for (Table table : tables) {
                                Matcher matcher = pattern.matcher(table.getTableName());
                                if (matcher.find()) {
                                    table.setTableName(matcher.group(2));
                                }
                            }
                        }
                    });
                }
                sqlStructures.addAll(sqlStructureList);
                log.info("parse sql:{}", value);
            }
        }
        return sqlStructures;
    }
}
