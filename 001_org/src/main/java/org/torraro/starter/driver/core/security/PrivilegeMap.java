/*
 * Builds and queries privilege maps for schemas, tables and columns. Each key is a regex pattern
 * matched against object names without regard to case, and each value is the set of privilege
 * names granted on matching objects. from fills a map through the put methods, and a whole-schema
 * or whole-table grant also adds wildcard child keys and is recorded in the allChild maps.
 * subPrivilege then subtracts an exclusion map, splitting wildcard keys when only some children
 * are excluded. The static checks scan one level's map and stop at the first key that fully
 * matches.
 */
package org.torraro.starter.driver.core.security;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.Set;
import java.util.StringJoiner;
import java.util.regex.Pattern;

import lombok.Data;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.torraro.starter.driver.core.infra.constant.PrivilegeConstant;
import org.torraro.starter.driver.core.infra.vo.SchemaDatasourceVO;
import org.torraro.starter.driver.core.infra.vo.SchemaVO;

@Data
public class PrivilegeMap {

    /**
     * Regex suffix appended to a name to cover every child, so schema db yields table key db\.(.+)
     * and column key db\.(.+)\.(.+).
     */
    private static final String PATTERN = "\\.(.+)";

    private Map<String, Set<String>> schemaPrivilege = new HashMap<>();
    private Map<String, Set<String>> tablePrivilege = new HashMap<>();
    private Map<String, Set<String>> columnPrivilege = new HashMap<>();

    /**
     * Only grants put with allChildren true land here. subPrivilege uses these as the exclusion
     * side for schemas and tables, so a schema or table loses privileges only when the exclusion
     * covers all of it.
     */
    private Map<String, Set<String>> allChildSchema = new HashMap<>();
    private Map<String, Set<String>> allChildTable = new HashMap<>();

    public static PrivilegeMap from(SchemaDatasourceVO vo) {
        return from(vo, true);
    }

    /**
     * Schemas load first, then tables, then columns. putTable replaces any entry under the same
     * key, so columns come last to let their cascade union into table entries rather than be
     * overwritten. With cascade on, a table or column grant also adds its privileges to the parent
     * entries, which makes the parents reachable.
     */
    public static PrivilegeMap from(SchemaDatasourceVO vo, boolean cascade) {
        PrivilegeMap privilegeMap = new PrivilegeMap();

        // schema
        for (SchemaVO schemaVO : vo.getSchemaList()) {
            privilegeMap.putSchema(schemaVO.getSchema(), schemaVO.getPrivilege(), true);
        }
        // table
        for (SchemaVO tableVO : vo.getTableList()) {
            privilegeMap.putTable(tableVO.getFullTableName(), tableVO.getPrivilege(), true);
            if (cascade) {
                privilegeMap.getSchemaPrivilege().computeIfAbsent(tableVO.getSchema(), k -> new HashSet<>())
                        .addAll(tableVO.getPrivilege());
            }
        }
        // column
        for (SchemaVO columnVO : vo.getColumnList()) {
            privilegeMap.putColumn(columnVO.getFullColumnName(), columnVO.getPrivilege());
            if (cascade) {
                privilegeMap.getTablePrivilege().computeIfAbsent(columnVO.getFullTableName(), k -> new HashSet<>())
                        .addAll(columnVO.getPrivilege());
                privilegeMap.getSchemaPrivilege().computeIfAbsent(columnVO.getSchema(), k -> new HashSet<>())
                        .addAll(columnVO.getPrivilege());
            }
        }

        return privilegeMap;
    }

    /**
     * 判断是否存在非空权限
     *
     * @param privileges 匹配的map(正则)
     * @param obj        被匹配的字符串
     * @return true / false
     */
    public static boolean privilegeNotEmpty(Map<String, Set<String>> privileges, String obj) {
        // A null or empty map gives false. Otherwise the result is true as soon as a key fully
        // matches obj, ignoring case, and has a non-empty set.
        if (MapUtils.isNotEmpty(privileges)) {
            for (Entry<String, Set<String>> entry : privileges.entrySet()) {
                if (obj.matches(ignoreCaseKey(entry.getKey())) && CollectionUtils.isNotEmpty(entry.getValue())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断是否拥有 全部权限
     *
     * @param privileges 权限map
     * @param obj        当前执行的obj
     * @return true / false
     */
    public static boolean haveAll(Map<String, Set<String>> privileges, String obj) {
        if (MapUtils.isNotEmpty(privileges)) {
            for (Entry<String, Set<String>> entry : privileges.entrySet()) {
                // All privileges are judged by set size alone: any set with as many entries as
                // PrivilegeConstant.ALL_PRIVILEGES counts.
                if (obj.matches(ignoreCaseKey(entry.getKey())) && entry.getValue().size() == PrivilegeConstant.ALL_PRIVILEGES.size()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否拥有具体的权限
     * example(this.tableMap, "schema.table", PrivilegeConstant.SELECT)
     *
     * @param privileges 权限map
     * @param obj        当前执行的obj
     * @param mode       指定的权限类型
     * @return true/false
     */
    public static boolean containsPrivilege(Map<String, Set<String>> privileges, String obj, String mode) {
        if (MapUtils.isNotEmpty(privileges)) {
            for (Entry<String, Set<String>> entry : privileges.entrySet()) {
                // For example, key db\.(.+) with {SELECT} makes ("db.t1", SELECT) true, but
                // ("db.t1", INSERT) is false unless another key grants it.
                if (obj.matches(ignoreCaseKey(entry.getKey())) && CollectionUtils.isNotEmpty(entry.getValue())
                        && entry.getValue().contains(mode)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String ignoreCaseKey(String keyPattern) {
        return "(?i)" + keyPattern;
    }

    public void putSchema(String schema, Set<String> privileges) {
        putSchema(schema, privileges, false);
    }

    public void putSchema(String schema, Set<String> privileges, Boolean allChildren) {
        // Stores a copy of the set, so in-place removals in subMap touch only this map's own sets.
        schemaPrivilege.put(schema, new HashSet<>(privileges));

        if (Boolean.TRUE.equals(allChildren)) {
            allChildSchema.put(schema, new HashSet<>(privileges));
            putTable(schema + PATTERN, privileges, true);
        }
    }

    public void putTable(String table, Set<String> privileges) {
        putTable(table, privileges, false);
    }

    public void putTable(String table, Set<String> privileges, Boolean allChildren) {
        tablePrivilege.put(table, new HashSet<>(privileges));
        if (Boolean.TRUE.equals(allChildren)) {
            allChildTable.put(table, new HashSet<>(privileges));
            putColumn(table + PATTERN, privileges);
        }
    }

    public void putColumn(String column, Set<String> privileges) {
        columnPrivilege.put(column, new HashSet<>(privileges));
    }

    public PrivilegeMap subPrivilege(PrivilegeMap privilegeMap) {
        this.subMap(this.getSchemaPrivilege(), privilegeMap.getAllChildSchema());
        this.subMap(this.getTablePrivilege(), privilegeMap.getAllChildTable());
        this.subMap(this.getColumnPrivilege(), privilegeMap.getColumnPrivilege());

        return this;
    }

    /**
     * 排除 源集合 - 排除集合
     */
    private void subMap(
            Map<String, Set<String>> sourceMap, Map<String, Set<String>> excludeMap
    ) {
        if (MapUtils.isEmpty(sourceMap) || MapUtils.isEmpty(excludeMap)) {
            return;
        }
        // 需要排除的对象
        Set<Entry<String, Set<String>>> excludes = excludeMap.entrySet();
        // Collects wildcard source keys that match a narrower exclusion key, as source key to
        // (exclude key, privileges), for splitting after the scan.
        Map<String, Map<String, Set<String>>> extraMap = new HashMap<>();
        // 遍历源map
        sourceMap.forEach((key, privileges) -> {
            // 需要排除的对象
            for (Entry<String, Set<String>> exclude : excludes) {
                Set<String> excludeSet = Optional.ofNullable(exclude.getValue()).orElse(Collections.emptySet());
                // Identical keys, or an exclusion wildcard matching the source key, strip the
                // excluded privileges from the source set in place. A source wildcard matching a
                // narrower exclusion key is deferred instead, since only that child should lose
                // privileges.
                if (exclude.getKey().equals(key)) {
                    privileges.removeAll(excludeSet);
                } else if (exclude.getKey().contains("\\.(.+)")) {
                    // eg:  schema\.(.+)
                    if (Pattern.matches(exclude.getKey(), key)) {
                        privileges.removeAll(excludeSet);
                    }
                } else if (key.contains("\\.(.+)") && Pattern.matches(ignoreCaseKey(key), exclude.getKey())) {
                    if (!extraMap.containsKey(key)) {
                        extraMap.put(key, new HashMap<>());
                    }
                    Map<String, Set<String>> splitPrivilege = extraMap.get(key);
                    splitPrivilege.put(exclude.getKey(), exclude.getValue());
                }
            }
        });
        // 差集拆分
        if (MapUtils.isNotEmpty(extraMap)) {
            // Runs after the forEach over sourceMap has finished, so adding and removing keys here
            // does not disturb that iteration.
            extraMap.forEach((k, v) -> {
                Set<String> sourcePrivilege = sourceMap.get(k);
                StringJoiner joiner = new StringJoiner("|");
                v.forEach((excludeKey, excludePri) -> {
                    // Example: source db\.(.+) is {SELECT, INSERT} and exclusion db.t1 is
                    // {INSERT}. The last segment t1 becomes \.t1, db.t1 gets {SELECT}, and the
                    // wildcard is re-keyed as db\.(.+)(?<!(\.t1)) with {SELECT, INSERT}, so it no
                    // longer matches db.t1.
                    String[] split = excludeKey.split("\\.");
                    joiner.add("\\." + split[split.length - 1]);
                    Set<String> newPrivilege = new HashSet<>(sourcePrivilege);
                    newPrivilege.removeAll(excludePri);
                    sourceMap.put(excludeKey, newPrivilege);
                });
                // 添加原有数据 在sourceMap中添加 (?<!(\.table1|\.table2|\.table3))
                String newKey = String.format("%s(?<!(%s))", k, joiner);
                sourceMap.put(newKey, sourcePrivilege);
                sourceMap.remove(k);
            });
        }
    }

    /**
     * Prints sample results for the lookbehind keys subMap builds: schema.table fails
     * schema\.(.+)(?<!table) while schema.table1 passes, and (?i) lets uppercase COLUMN still be
     * excluded.
     */
    public static void main(String[] args) {
        System.out.println("schema.table".matches("schema.table"));
        System.out.println("schema.table".matches("schema\\.(.+)(?<!table)"));
        System.out.println("schema.table1".matches("schema\\.(.+)(?<!table)"));
        System.out.println("schema.table.column".matches("schema\\.(.+)\\.(.+)(?<!column|col)"));
        System.out.println("schema.table.col".matches("schema\\.(.+)\\.(.+)(?<!(column|col))"));
        System.out.println("schema.table.COLUMN".matches("(?i)schema\\.(.+)\\.(.+)(?<!(column|col))"));
        System.out.println("schema.table.COLUMN1".matches("(?i)schema\\.(.+)\\.(.+)(?<!(column|col))"));
    }

}
