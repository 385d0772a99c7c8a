/*
 * Checks parsed SQL, and plain lists of schema or table names, against a PrivilegeMap and throws a
 * CommonException that names the objects that fail. validateSql maps each statement's
 * TableStat.Mode to a privilege word. It then runs either the create check or the schema, table
 * and column checks, and each of these appends to the shared err buffer. The buffer is cleared
 * once per call and tested after each statement, so the first failing statement ends the run.
 * Subclasses change the outcome by overriding the two validate methods and validateCreate, which
 * all the checks go through.
 */
package org.torraro.starter.driver.core.security.impl;

import com.alibaba.druid.stat.TableStat;

import io.pelnetro.core.exception.CommonException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.torraro.starter.driver.core.infra.meta.SqlStructure;
import org.torraro.starter.driver.core.security.PrivilegeMap;
import org.torraro.starter.driver.core.security.ValidateHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractValidateHandler implements ValidateHandler {
    private static final Logger log = LoggerFactory.getLogger(AbstractValidateHandler.class);

    /**
     * These lists give the privilege words for which each level is checked, and a mode missing
     * from a list skips that level; for example an insert never checks schemas and a delete never
     * checks columns.
     */
    protected static final List<String> SCHEMA_MODE = Arrays.asList("select", "drop");
    protected static final List<String> TABLE_MODE = Arrays.asList("select", "insert", "update", "delete", "drop", "alter", "index", "lock");
    protected static final List<String> COLUMN_MODE = Arrays.asList("select", "insert", "update", "alter", "index");

    protected final PrivilegeMap privilegeMap;
    /**
     * Holds the failure text for the statement that validateSql is checking; the helper methods
     * append to it, and validateSql reads it and clears it.
     */
    protected StringBuilder err = new StringBuilder();

    protected AbstractValidateHandler(PrivilegeMap privilegeMap) {
        this.privilegeMap = privilegeMap;
    }

    @Override
    public void validateSchema(List<String> schemaList) {
        log.debug("处理schema:{}", schemaList);
        // Uses the validate form that takes no mode, so a schema passes whenever
        // PrivilegeMap.privilegeNotEmpty accepts it, whatever privilege words it holds; all
        // failing names are joined into one message.
        List<String> errors = validate(schemaList, privilegeMap.getSchemaPrivilege());
        if (CollectionUtils.isNotEmpty(errors)) {
            log.error("schema {} access denied", errors);
            throw new CommonException("diver.access_denied", "schema", StringUtils.join(errors, ","));
        }
    }

    @Override
    public void validateTable(List<String> tableList) {
        log.debug("处理table:{}", tableList);

        List<String> errors = validate(tableList, privilegeMap.getTablePrivilege());
        if (CollectionUtils.isNotEmpty(errors)) {
            log.error("table {} access denied", errors);
            throw new CommonException("diver.access_denied", "table", StringUtils.join(errors, ","));
        }
    }

    /**
     * 校验列表中的对象是否配置了权限
     *
     * @param list      列表
     * @param privilege 权限配置
     * @return 当前没有权限的列表
     */
    @SuppressWarnings("SameParameterValue")
    protected List<String> validate(List<String> list, Map<String, Set<String>> privilege) {
        // An object fails when PrivilegeMap.privilegeNotEmpty returns false for it; an empty input
        // list gives no errors, and a name that appears twice in the input is reported twice.
        List<String> errors = new ArrayList<>();
        for (String obj : list) {
            if (!PrivilegeMap.privilegeNotEmpty(privilege, obj)) {
                errors.add(obj);
            }
        }
        return errors;
    }

    protected List<String> validate(List<String> list, Map<String, Set<String>> privilege, String mode) {
        // Works like the two-argument form but asks about one privilege word; for example, a table
        // passes an update only when containsPrivilege accepts it for "update".
        List<String> errors = new ArrayList<>();
        for (String obj : list) {
            if (!PrivilegeMap.containsPrivilege(privilege, obj, mode)) {
                errors.add(obj);
            }
        }
        return errors;
    }

    @Override
    public void validateSql(List<SqlStructure> sql) {
        // Removes text left over from an earlier call; without this, a past failure would make
        // every later statement fail.
        err.setLength(0);
        for (SqlStructure sqlStructure : sql) {
            // 获取mode
            String mode = getModeString(sqlStructure.getMode());
            // get mode and validate
            if ("create".equals(mode)) {
                // Create is judged globally, not per object, because existsCreatePrivilege looks
                // for the word in any entry of any map.
                validateCreate(existsCreatePrivilege());
            } else {
                // All three checks append to err, so one message can list failing schemas, tables
                // and columns together.
                validateSqlSchema(sqlStructure, mode);
                validateSqlTable(sqlStructure, mode);
                validateSqlColumn(sqlStructure, mode);
            }

            // This test runs after every statement, so statements after the first failing one are
            // never examined.
            if (StringUtils.isNotEmpty(err)) {
                log.error("validate permission err: {}", err);
                throw new CommonException("diver.operate_denied", String.format("%s %s", mode, err.toString()));
            }

        }
    }

    /**
     * Folds related modes into one privilege word, e.g. InsertSelect gives "insert" and Truncate
     * gives "delete"; any other mode gives null, which skips the schema and column checks and
     * sends the table check to the validate form that takes no mode.
     */
    private String getModeString(TableStat.Mode mode) {
        switch (mode) {
            case Create:
                return "create";
            case Insert:
            case InsertSelect:
                return "insert";
            case Update:
            case Replace:
            case Merge:
                return "update";
            case Delete:
            case Truncate:
                return "delete";
            case Select:
                return "select";
            case Drop:
                return "drop";
            case DropIndex:
            case CreateIndex:
            case AlterDropIndex:
            case AlterCreateIndex:
                return "index";
            case Alter:
                return "alter";
            default:
                log.warn("unknown mode: [{}]", mode);
                return null;
        }
    }

    private boolean existsCreatePrivilege() {
        // Scans the schema, table and column maps in that order and returns on the first set that
        // holds "create"; null or empty maps are skipped, so when no maps are configured the
        // result is false.
        List<Map<String, Set<String>>> list = Arrays.asList(privilegeMap.getSchemaPrivilege(), privilegeMap.getTablePrivilege(), privilegeMap.getColumnPrivilege());
        for (Map<String, Set<String>> map : list) {
            if (MapUtils.isNotEmpty(map)) {
                Collection<Set<String>> values = map.values();
                for (Set<String> value : values) {
                    if (value.contains("create")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    protected void validateCreate(boolean existsCreatePrivilege) {
        if (!existsCreatePrivilege) {
            err.append("create");
        }
    }

    protected void validateSqlSchema(SqlStructure sqlStructure, String mode) {
        // Catalogs and schemas are checked together, and a name present in both appears once in
        // the union.
        List<String> schemaList = new ArrayList<>(CollectionUtils.union(sqlStructure.getCatalogs(), sqlStructure.getSchemas()));
        if (CollectionUtils.isNotEmpty(schemaList)) {
            if (SCHEMA_MODE.contains(mode)) {
                // schema检查
                List<String> error = validate(schemaList, privilegeMap.getSchemaPrivilege(), mode);
                if (CollectionUtils.isNotEmpty(error)) {
                    err.append("\nschema:[").append(String.join(",", error)).append("]");
                }
            }
        }
    }

    protected void validateSqlTable(SqlStructure sqlStructure, String mode) {
        // A null mode still enters this branch and falls through to the validate form that takes
        // no mode.
        if (CollectionUtils.isNotEmpty(sqlStructure.getTables()) && (mode == null || TABLE_MODE.contains(mode))) {
            // Each table becomes schema.table, using the catalog when the schema is null; for
            // example, schema null, catalog db1 and table t give db1.t, which is the key looked up
            // in the table map.
            List<String> tableList = sqlStructure.getTables().stream()
                    .map(table -> String.format("%s.%s", Optional.ofNullable(table.getTableSchema()).orElse(table.getTableCat()), table.getTableName()))
                    .collect(Collectors.toList());
            // show create、show index 等未列出的模式：表需有权限
            List<String> error = mode == null ? validate(tableList, privilegeMap.getTablePrivilege())
                    : validate(tableList, privilegeMap.getTablePrivilege(), mode);
            if (CollectionUtils.isNotEmpty(error)) {
                // table校验
                err.append("\ntable:[").append(String.join(",", error)).append("]");
            }
        }
    }

    protected void validateSqlColumn(SqlStructure sqlStructure, String mode) {
        // A null mode never matches COLUMN_MODE, so unmapped modes skip the column check.
        if (CollectionUtils.isNotEmpty(sqlStructure.getColumns()) && COLUMN_MODE.contains(mode)) {
            // Columns whose sign is TRUE are left out; the rest become schema.table.column, with
            // the same catalog fallback as tables.
            List<String> columnList = sqlStructure.getColumns().stream()
                    .filter(i -> !Boolean.TRUE.equals(i.getSign()))
                    .map(column -> String.format("%s.%s.%s", Optional.ofNullable(column.getTableSchema()).orElse(column.getTableCat()), column.getTableName(), column.getColumnName()))
                    .collect(Collectors.toList());
            List<String> error = validate(columnList, privilegeMap.getColumnPrivilege(), mode);
            if (CollectionUtils.isNotEmpty(error)) {
                // 字段校验
                err.append("\ncolumn:[").append(String.join(",", error)).append("]");
            }
        }
    }

    @Override
    public PrivilegeMap getPrivilegeMap() {
        return this.privilegeMap;
    }
}
