package org.torraro.starter.driver.core.infra.meta;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 模式对象
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Schema extends BaseInfo {

    /**
     * 目录名称
     */
    private String catalog;
    /**
     * 模式名称
     */
    private String tableSchema;
    /**
     * 表名称
     */
    private List<String> tables;
    /**
     * 视图名称
     */
    private List<String> views;
}
