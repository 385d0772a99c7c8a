/*
 * Holds the display settings of a tenant configuration (title, column count, page size, shown
 * lines, sorting and default filter) for the export file. copy4Export copies them out of a Config
 * entity into a new DTO, and copy4Import copies them back into a new Config. Both rely on Spring's
 * BeanUtils.copyProperties, so a setting is carried only if both classes expose it under the same
 * name.
 */
package org.torraro.plugin.platform.customize.export.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import org.torraro.plugin.platform.customize.domain.entity.Config;
import org.springframework.beans.BeanUtils;

/**
 * <p>Description: 租户配置导出实体</p>
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CuszTenantConfigExportDTO {
    // 单元标题
    private Long unitTitle;
    // 最大列数
    private Long maxCol;
    // 页大小
    private Integer pageSize;
    // 显示行数
    private Integer showLines;
    // 过滤排序
    private String filterSort;
    // 是否启用排序
    private Integer sortedEnabled;
    // 过滤默认
    private String defaultFilter;

    public Long getUnitTitle() {
        return unitTitle;
    }

    public void setUnitTitle(Long unitTitle) {
        this.unitTitle = unitTitle;
    }

    public Long getMaxCol() {
        return maxCol;
    }

    public void setMaxCol(Long maxCol) {
        this.maxCol = maxCol;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Integer getShowLines() {
        return showLines;
    }

    public void setShowLines(Integer showLines) {
        this.showLines = showLines;
    }

    public String getFilterSort() {
        return filterSort;
    }

    public void setFilterSort(String filterSort) {
        this.filterSort = filterSort;
    }

    public Integer getSortedEnabled() {
        return sortedEnabled;
    }

    public void setSortedEnabled(Integer sortedEnabled) {
        this.sortedEnabled = sortedEnabled;
    }

    public String getDefaultFilter() {
        return defaultFilter;
    }

    public void setDefaultFilter(String defaultFilter) {
        this.defaultFilter = defaultFilter;
    }

    /**
     * Returns a new DTO built from the argument alone. With NON_NULL on the class, settings that
     * are null on the entity are left out of the JSON and come back null on import.
     */
    public CuszTenantConfigExportDTO copy4Export(Config config) {
        CuszTenantConfigExportDTO configExportDTO = new CuszTenantConfigExportDTO();
        BeanUtils.copyProperties(config, configExportDTO);
        return configExportDTO;
    }

    /**
     * The returned Config has only these display settings filled; ids and every other column are
     * left for the caller to set.
     */
    public Config copy4Import() {
        Config config = new Config();
        BeanUtils.copyProperties(this, config);
        return config;
    }
}
