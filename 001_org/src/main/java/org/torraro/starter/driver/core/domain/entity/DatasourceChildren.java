/*
 * Tree node with a title and child nodes of the same type, nesting recursively.
 */
package org.torraro.starter.driver.core.domain.entity;

import java.util.List;

import lombok.Data;

/**
 * 数据源树节点（schema 下挂表）
 */
@Data
public class DatasourceChildren {
    private String title;
    private List<DatasourceChildren> children;
}
