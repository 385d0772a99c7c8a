package org.torraro.starter.driver.core.infra.meta;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 字段
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Column {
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
     * 列名
     */
    private String columnName;
    /**
     * 列类型名称
     */
    private String typeName;
    /**
     * 列长度
     */
    private Integer columnSize;
    /**
     * 小数位数
     */
    private Integer decimalDigits;
    /**
     * 是否可为空
     */
    private Boolean nullable;
    /**
     * 注释
     */
    private String remarks;
    /**
     * 查询中的别名
     */
    private String alias;
    /**
     * 排序方式 ASC / DESC
     */
    private String orderByType;
    /**
     * 是否由 * 展开得到
     */
    private Boolean sign;
}
