/*
 * Filters the metadata returned by a driver method so that the user only sees the schemas, tables
 * and columns the privilege object allows. handle acts only when the method carries @Desensitize
 * and dispatches on its scope and on the runtime type of the result. It removes forbidden entries
 * from the result's own collections and returns the same object. Each collection's element type is
 * judged from its first element. Nested shapes such as tree nodes, Table objects and maps are
 * reduced to name sets, filtered as strings, and then used to prune the originals, so every
 * collection passed in must support removal.
 */
package org.torraro.starter.driver.core.security.handler;

import io.pelnetro.core.exception.CommonException;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.torraro.starter.driver.core.domain.entity.DatasourceChildren;
import org.torraro.starter.driver.core.infra.annotations.Desensitize;
import org.torraro.starter.driver.core.infra.constant.DesensitizeScope;
import org.torraro.starter.driver.core.infra.constant.SecurityScope;
import org.torraro.starter.driver.core.infra.meta.Column;
import org.torraro.starter.driver.core.infra.meta.Schema;
import org.torraro.starter.driver.core.infra.meta.Table;
import org.torraro.starter.driver.core.infra.vo.SecurityAccessPrivilegeVO;
import org.torraro.starter.driver.core.security.PrivilegeMap;
import org.torraro.starter.driver.core.session.DriverSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.Page;
import org.springframework.util.Assert;

public class ShieldHandler {

    private static final Logger log = LoggerFactory.getLogger(ShieldHandler.class);

    private final DriverSession driverSession;

    public ShieldHandler(DriverSession driverSession) {
        this.driverSession = driverSession;
    }

    public Object handle(Map<SecurityScope, Object> securityMap, SecurityAccessPrivilegeVO privilege, Method method, Object result) {
        Desensitize desensitize = method.getAnnotation(Desensitize.class);
        // Methods without @Desensitize return their result untouched.
        if (desensitize != null){
            // The SCHEMA entry, which must be a String when present, supplies the schema part of
            // table keys unless the result names its own schema.
            String schemaName = (String)securityMap.get(SecurityScope.SCHEMA);
            DesensitizeScope metaScope = desensitize.scope();
            String driverName = driverSession.getClass().getSimpleName();
            log.info("{} proxy shield data, target method: {}", driverName, method.getName());
            switch (metaScope) {
                case SCHEMA:
                    // Schema scope expects a collection of schema name strings.
                    if (result instanceof Collection) {
                        Collection<?> schemaResult = (Collection<?>) result;
                        schemaCollectionFilter(schemaResult, privilege);
                    } else {
                        log.error("unsupported type :{}", result.getClass());
                        throw new CommonException("diver.entity_type_error");
                    }
                    break;
                case TABLE:
                    if (result instanceof Schema) {
                        Schema schemaResult = (Schema) result;
                        // A Schema result uses its own schema name, or its catalog when that is
                        // null, for both its tables and its views.
                        schemaName = Optional.ofNullable(schemaResult.getTableSchema()).orElse(schemaResult.getCatalog());
                        tableCollectionFilter(schemaResult.getTables(), privilege, schemaName);
                        tableCollectionFilter(schemaResult.getViews(), privilege, schemaName);
                    } else if (result instanceof Collection) {
                        tableCollectionFilter((Collection<?>) result, privilege, schemaName);
                    } else if (result instanceof Map) {
                        // For a map, the keys are schema names, and removing one through keySet
                        // drops its entry. Each remaining value is then filtered as a table
                        // collection under its key, so values must be collections and keys must be
                        // strings.
                        Map<?, ?> map = (Map<?, ?>) result;
                        schemaCollectionFilter(map.keySet(), privilege);
                        map.forEach((key, value) -> tableCollectionFilter((Collection<?>) value, privilege, (String)key));
                    } else {
                        log.error("unsupported type :{}", result.getClass());
                        throw new CommonException("diver.entity_type_error");
                    }
                    break;
                case COLUMN:
                    if (result instanceof Table) {
                        // A single Table is wrapped so that its column list is filtered through
                        // the Table branch.
                        columnCollectionFilter(Collections.singletonList(result), privilege);
                    } else if (result instanceof Collection) {
                        columnCollectionFilter((Collection<?>) result, privilege);
                    } else if(result instanceof Map){
                        // For a map, the keys are table names under the call's schema and the
                        // values are column collections. The values are filtered after the key
                        // filter.
                        Map<?, ?> map = (Map<?, ?>)result;
                        tableCollectionFilter(map.keySet(), privilege, schemaName);
                        map.forEach((key, value) -> columnCollectionFilter((Collection<?>) value, privilege));
                    }else {
                        log.error("unsupported type :{}", result.getClass());
                        throw new CommonException("diver.entity_type_error");
                    }
                    break;
                // Other scopes leave the result unchanged.
                default:
                    break;
            }
        }

        return result;
    }

    /**
     * Returns true when the key must be hidden. ALLOW hides a key with no privilege entry, and
     * FORBID hides a key for which PrivilegeMap.haveAll reports true. Any other type, ALL_NO
     * included, hides nothing.
     */
    private boolean noPrivilege(String key, String type, Map<String, Set<String>> privilegeMap){
        boolean result = false;
        // 白名单中没有找到，或者黑名单全部匹配，则视为无权限
        switch (type){
            case "ALLOW":
                result = !PrivilegeMap.privilegeNotEmpty(privilegeMap, key);
                break;
            case "FORBID":
                result = PrivilegeMap.haveAll(privilegeMap, key);
                break;
            default:break;
        }
        return result;
    }

    private void schemaCollectionFilter(Collection<?> results, SecurityAccessPrivilegeVO privilege) {
        if (CollectionUtils.isEmpty(results)) {
            return;
        }
        // Only the first element is type-checked; every element is then converted with
        // String.valueOf.
        Object result = results.iterator().next();
        String type = privilege.getType();
        // privilege.getType() must be set, otherwise Assert throws IllegalArgumentException.
        Assert.notNull(type, "Not initialized！Use method init Privilege map to initialize");
        if (result instanceof String){
            results.removeIf(i -> noPrivilege(String.valueOf(i), type, privilege.getPrivilegeMap().getSchemaPrivilege()));
        }else {
            log.error("unsupported type :{}", result.getClass());
            throw new CommonException("diver.entity_type_error");
        }
    }

    private void tableCollectionFilter(Collection<?> results, SecurityAccessPrivilegeVO privilege, String schemaName) {
        if (CollectionUtils.isEmpty(results)) {
            return;
        }
        Object result = results.iterator().next();
        String type = privilege.getType();
        Assert.notNull(type, "Not initialized！Use method init Privilege map to initialize");
        if (result instanceof String) {
            results.removeIf(i -> {
                // Table keys take the form schema.table, so schema sales with table orders gives
                // sales.orders, which is checked against the table privilege map.
                String key = String.format("%s.%s", schemaName, i);
                return noPrivilege(key, type, privilege.getPrivilegeMap().getTablePrivilege());
            });
        } else if (result instanceof DatasourceChildren) {
            // For tree nodes, the top-level titles are schema names. They are filtered as a
            // separate set, and nodes whose title was dropped are removed. Then each surviving
            // node's child titles are filtered as tables under that title, and children that were
            // not kept are removed.
            Set<String> title = results.stream().map(i -> ((DatasourceChildren) i).getTitle()).collect(Collectors.toSet());
            schemaCollectionFilter(title, privilege);
            results.removeIf(i -> !title.contains(((DatasourceChildren) i).getTitle()));
            results.forEach(i -> {
                Set<String> titleSet = ((DatasourceChildren) i).getChildren().stream().map(DatasourceChildren::getTitle).collect(Collectors.toSet());
                tableCollectionFilter(titleSet, privilege, ((DatasourceChildren) i).getTitle());
                ((DatasourceChildren) i).getChildren().removeIf(j -> !titleSet.contains(j.getTitle()));
            });
        } else if (result instanceof Table) {
            // Table objects are reduced to their names, filtered as strings, and removed when
            // their name was dropped. For tables orders and users with users denied, only orders
            // remains. Tables sharing a name share the outcome.
            Set<String> title = results.stream().map(i -> ((Table) i).getTableName()).collect(Collectors.toSet());
            tableCollectionFilter(title, privilege, schemaName);
            results.removeIf(i -> !title.contains(((Table) i).getTableName()));
        } else {
            log.error("unsupported type :{}", result.getClass());
            throw new CommonException("diver.entity_type_error");
        }
    }

    private void columnCollectionFilter(Collection<?> results, SecurityAccessPrivilegeVO privilege) {
        if (CollectionUtils.isEmpty(results)) {
            return;
        }
        Object result = results.iterator().next();
        String type = privilege.getType();
        Assert.notNull(type, "Not initialized！Use method initPrivilegeMap to initialize");
        if (result instanceof Column) {
            Iterator<?> each = results.iterator();
            while (each.hasNext()) {
                Column column = (Column) each.next();
                // The key is schema.table.column, with the table catalog used when the schema is
                // null.
                String schemaName = Optional.ofNullable(column.getTableSchema()).orElse(column.getTableCat());
                String tableName = column.getTableName();
                // 无表名时跳过
                if (StringUtils.isEmpty(tableName)) {
                    // Columns without a table name are kept rather than removed.
                    continue;
                }
                String key = String.format("%s.%s.%s", schemaName, tableName, column.getColumnName());
                if (noPrivilege(key, type, privilege.getPrivilegeMap().getColumnPrivilege())) {
                    // Removal goes through the iterator, so the loop keeps walking the same
                    // collection.
                    each.remove();
                }
            }
        } else if (result instanceof Table) {
            // Table elements recurse into each table's column list.
            results.forEach(i -> columnCollectionFilter(((Table) i).getColumnList(), privilege));
        } else {
            log.error("unsupported type :{}", result.getClass());
            throw new CommonException("diver.entity_type_error");
        }
    }

    /**
     * Keeps only allowed keys in row maps. When the first element is a collection or a Page, the
     * i-th element is paired with the i-th column set. When the first element is a map, every
     * element is a row filtered by the first set; for example, rows [{id=1, name=a}] with set {id}
     * become [{id=1}].
     */
    private void baseCollectionFilter(Collection<?> results, List<Set<String>> columnSetList) {
        if (CollectionUtils.isEmpty(results)) {
            return;
        }
        Iterator<?> iterator = results.iterator();
        Object result = iterator.next();
        if (result instanceof Collection<?>) {
            for (Set<String> strings : columnSetList) {
                baseCollectionMapFilter((Collection<?>) result, strings);
                if (!iterator.hasNext()) {
                    continue;
                }
                result = iterator.next();
            }
        } else if (result instanceof Page) {
            for (Set<String> strings : columnSetList) {
                baseCollectionMapFilter(((Page<?>) result).getContent(), strings);
                if (!iterator.hasNext()) {
                    continue;
                }
                result = iterator.next();
            }
        } else if (result instanceof Map) {
            baseCollectionMapFilter(results, columnSetList.get(0));
        } else {
            log.error("unsupported type :{}", result.getClass());
            throw new CommonException("diver.entity_type_error");
        }
    }

    /**
     * Each element must be a map, otherwise CommonException is thrown. Empty maps are skipped, and
     * keys are compared through String.valueOf, so a key 1 matches the string 1 in the set.
     */
    private void baseCollectionMapFilter(Collection<?> results, Set<String> columnSet) {
        if (CollectionUtils.isEmpty(results)) {
            return;
        }
        results.forEach(result -> {
            if (result instanceof Map) {
                if (MapUtils.isEmpty((Map<?, ?>) result)) {
                    return;
                }
                ((Map<?, ?>) result).keySet().removeIf(j -> !columnSet.contains(String.valueOf(j)));
            }else {
                log.error("unsupported type :{}", result.getClass());
                throw new CommonException("diver.entity_type_error");
            }
        });
    }

}
