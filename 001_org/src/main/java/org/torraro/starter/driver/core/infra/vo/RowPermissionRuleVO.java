/*
 * Describes row-permission rules as a nested tree: the rule lists tables, each table lists
 * columns, and each column carries allow and forbid sets of users. Lombok supplies accessors,
 * constructors and builders at every level.
 */
package org.torraro.starter.driver.core.infra.vo;

import java.util.List;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.springframework.util.StringUtils;

/**
 *
 * 行权限规则对象
 *
 */

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class RowPermissionRuleVO {

    /**
     * 允许访问的数据表列表
     */
    private List<PermissionTable> permissionTables;

    /**
     * 允许访问的字段
     */
    @Data
    @Builder
    @AllArgsConstructor
    @NoArgsConstructor
    public static class PermissionColumn {

        private String schema;

        /**
         * 数据表名
         */
        private String tableName;

        /**
         * 列名
         */
        private String columnName;

        /**
         * 允许用户的白名单
         */
        private Set<String> allowList;

        /**
         * 限制用户的黑名单
         */
        private Set<String> forbidList;

    }


    /**
     * 允许访问的数据表
     */
    @Data
    @Builder
    @AllArgsConstructor
    @NoArgsConstructor
    public static class PermissionTable {

        /**
         * May be left blank, in which case getFullTableName drops the prefix.
         */
        private String schema;

        /**
         * 数据表名
         */
        private String tableName;

        /**
         * 允许访问的字段列表
         */
        private List<PermissionColumn> permissionColumns;


        /**
         * Returns "schema.table" when schema holds non-whitespace text, e.g. schema "hr" and table
         * "emp" give "hr.emp". A null, empty or blank schema returns tableName alone, which may
         * itself be null.
         */
        public String getFullTableName() {

            if (StringUtils.hasText(schema)) {
                return schema + "." + tableName;
            }
            return tableName;
        }


    }

}
