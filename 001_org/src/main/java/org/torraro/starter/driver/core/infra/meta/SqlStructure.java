/*
 * Holds what is known about one parsed SQL statement: its Druid operation mode, catalogs, schemas
 * and tables, its selected, grouped and ordered columns, its alias map and its text.
 */
package org.torraro.starter.driver.core.infra.meta;

import com.alibaba.druid.stat.TableStat;

import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 一条 SQL 语句的解析结构
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SqlStructure {
    /**
     * 操作模式
     */
    private TableStat.Mode mode;
    private Set<String> catalogs;
    private Set<String> schemas;
    private List<Table> tables;
    private List<Column> columns;
    private List<Column> groupByColumns;
    /**
     * The direction of each ordering column is kept in that column's orderByType.
     */
    private List<Column> orderByColumns;
    /**
     * 字段全名 -> 别名
     */
    private Map<String, String> aliasMap;
    /**
     * 语句文本
     */
    private String sql;
}
