package org.torraro.starter.driver.core.infra.meta;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 表
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Table {
    /**
     * 表目录
     */
    private String tableCat;
    /**
     * 表模式
     */
    private String tableSchema;
    /**
     * 表名称
     */
    private String tableName;
    /**
     * 表类型 TABLE / VIEW
     */
    private String tableType;
    /**
     * 表注释
     */
    private String remarks;
    /**
     * 字段
     */
    private List<Column> columnList;
    /**
     * 主键字段
     */
    private List<String> pkList;
    /**
     * 索引：每个元素为一条索引列记录（INDEX_NAME、COLUMN_NAME、NON_UNIQUE 等）
     */
    private List<Map<String, Object>> indexList;
}
