package org.torraro.starter.driver.core.infra.meta;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 分区键
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class PartitionKey extends BaseInfo {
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
     * 序号
     */
    private Integer keySeq;
}
