/*
 * Converts a filter view between the stored Filter entity and its JSON export form, in both
 * directions. copy4Export builds a new DTO from a Filter, and copy4Import builds a new Filter from
 * this DTO. Both copy same-named bean properties but exclude the field list, which is then mapped
 * element by element through CuszTenantFilterFieldExportDTO so that nested widgets and value sets
 * are converted as well. Null properties are left out of the serialized JSON.
 */
package org.torraro.plugin.platform.customize.export.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.torraro.plugin.platform.customize.domain.entity.Filter;
import org.springframework.beans.BeanUtils;

/**
 * <p>
 * 筛选视图导出对象，隐藏虚拟属性
 * </p>
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class CuszTenantFilterExportDTO {

    /**
     * Passed as the ignore list to BeanUtils.copyProperties in both directions, because the entity
     * and the DTO keep different element types under this property name, so the list is converted
     * separately.
     */
    public static final String FILTER_FIELDS = "filterFields";
    /**
     * 筛选编码
     */
    private String filterCode;
    /**
     * 筛选名称
     */
    private String filterName;
    /**
     * 默认排序字段
     */
    private String defaultSortedField;
    /**
     * 默认排序方式
     */
    private String defaultSortedOrder;
    /**
     * 筛选字段
     */
    private List<CuszTenantFilterFieldExportDTO> filterFields;
    /**
     * 多语言
     */
    private Map<String, Map<String, String>> _tls;

    /**
     * The get_/set_ accessor names form the bean property "_tls", matching Filter.get_tls, so
     * copyProperties carries the translations across in both directions.
     */
    public Map<String, Map<String, String>> get_tls() {
        return _tls;
    }

    public void set_tls(Map<String, Map<String, String>> _tls) {
        this._tls = _tls;
    }

    public String getFilterCode() {
        return filterCode;
    }

    public void setFilterCode(String filterCode) {
        this.filterCode = filterCode;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public String getDefaultSortedField() {
        return defaultSortedField;
    }

    public void setDefaultSortedField(String defaultSortedField) {
        this.defaultSortedField = defaultSortedField;
    }

    public String getDefaultSortedOrder() {
        return defaultSortedOrder;
    }

    public void setDefaultSortedOrder(String defaultSortedOrder) {
        this.defaultSortedOrder = defaultSortedOrder;
    }

    public List<CuszTenantFilterFieldExportDTO> getFilterFields() {
        return filterFields;
    }

    public void setFilterFields(List<CuszTenantFilterFieldExportDTO> filterFields) {
        this.filterFields = filterFields;
    }

    /**
     * Reads nothing from the receiving instance and returns a new DTO. When the entity's field
     * list is null or empty, filterFields stays null and is omitted from the JSON.
     */
    public CuszTenantFilterExportDTO copy4Export(Filter filter) {
        CuszTenantFilterExportDTO filterExportDTO = new CuszTenantFilterExportDTO();
        BeanUtils.copyProperties(filter, filterExportDTO, FILTER_FIELDS);
        // 处理筛选字段
        if (CollectionUtils.isNotEmpty(filter.getFilterFields())) {
            // Each field is converted by a throwaway field DTO, so nested widget and value set
            // conversion happens there.
            filterExportDTO.setFilterFields(filter.getFilterFields()
                                                   .stream().map((f) -> new CuszTenantFilterFieldExportDTO().copy4Export(f))
                                                   .collect(Collectors.toList()));
        }
        return filterExportDTO;
    }

    /**
     * Reverse of copy4Export. Each field passes through the field DTO's copy4Import, which gives
     * it a fresh random import key, so two imports of the same DTO yield fields with different
     * keys.
     */
    public Filter copy4Import() {
        Filter filter = new Filter();
        BeanUtils.copyProperties(this, filter, FILTER_FIELDS);
        // 处理筛选字段
        if (CollectionUtils.isNotEmpty(getFilterFields())) {
            filter.setFilterFields(getFilterFields()
                                           .stream().map(CuszTenantFilterFieldExportDTO::copy4Import)
                                           .collect(Collectors.toList()));
        }
        return filter;
    }
}
