/*
 * Converts one filter field between the FilterField entity and its export form. On export, scalar
 * properties are copied by name while widget and defaultValueCon are rebuilt with their own export
 * types: the widget property by property into CuszTenantCnfFieldWidgetExportDTO, and the value set
 * header through CuszTenantFieldConHeaderExportDTO.copy4Export. Import runs the other way,
 * building a UnitFieldWidget and calling defaultValueCon.copy4Import, then stamps the field with a
 * newly generated import unique key.
 */
package org.torraro.plugin.platform.customize.export.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.torraro.plugin.platform.customize.domain.entity.FilterField;
import org.torraro.plugin.platform.customize.domain.entity.UnitFieldWidget;
import org.springframework.beans.BeanUtils;

/**
 * <p>
 * 筛选字段导出对象，隐藏虚拟属性
 * </p>
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class CuszTenantFilterFieldExportDTO {
    /**
     * 字段编码
     */
    private String fieldAlias;
    /**
     * 是否数据库内置(1/0)
     */
    private Integer fixedFlag;
    /**
     * 字段（标签）顺序（排序）
     */
    private Integer rank;
    /**
     * 默认值（值编码）
     */
    private String defaultValue;
    /**
     * 比较符
     */
    private String comparison;
    /**
     * 默认值(内置)
     */
    private Integer proDefaultFlag;
    /**
     * 字段dom控件定义
     */
    private CuszTenantCnfFieldWidgetExportDTO widget;
    /**
     * 默认值（值集头）
     */
    private CuszTenantFieldConHeaderExportDTO defaultValueCon;
    /**
     * 多语言
     */
    private Map<String, Map<String, String>> _tls;

    /**
     * The accessor names form the bean property "_tls", so copyProperties maps the translations to
     * and from the entity's property of that name.
     */
    public Map<String, Map<String, String>> get_tls() {
        return _tls;
    }

    public void set_tls(Map<String, Map<String, String>> _tls) {
        this._tls = _tls;
    }

    public CuszTenantFieldConHeaderExportDTO getDefaultValueCon() {
        return defaultValueCon;
    }

    public void setDefaultValueCon(CuszTenantFieldConHeaderExportDTO defaultValueCon) {
        this.defaultValueCon = defaultValueCon;
    }

    public CuszTenantCnfFieldWidgetExportDTO getWidget() {
        return widget;
    }

    public void setWidget(
            CuszTenantCnfFieldWidgetExportDTO widget) {
        this.widget = widget;
    }

    public String getFieldAlias() {
        return fieldAlias;
    }

    public void setFieldAlias(String fieldAlias) {
        this.fieldAlias = fieldAlias;
    }

    public Integer getFixedFlag() {
        return fixedFlag;
    }

    public void setFixedFlag(Integer fixedFlag) {
        this.fixedFlag = fixedFlag;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getComparison() {
        return comparison;
    }

    public void setComparison(String comparison) {
        this.comparison = comparison;
    }

    public Integer getProDefaultFlag() {
        return proDefaultFlag;
    }

    public void setProDefaultFlag(Integer proDefaultFlag) {
        this.proDefaultFlag = proDefaultFlag;
    }

    /**
     * Reads nothing from the receiving instance. "widget" and "defaultValueCon" are excluded from
     * the bulk copy because they are replaced below by converted export objects; when either is
     * null on the entity, it stays null here and is dropped from the JSON.
     */
    public CuszTenantFilterFieldExportDTO copy4Export(FilterField field) {
        CuszTenantFilterFieldExportDTO filterFieldExportDTO = new CuszTenantFilterFieldExportDTO();
        BeanUtils.copyProperties(field, filterFieldExportDTO, "widget", "defaultValueCon");
        // 处理控件
        if (Objects.nonNull(field.getWidget())) {
            CuszTenantCnfFieldWidgetExportDTO widgetExportDTO = new CuszTenantCnfFieldWidgetExportDTO();
            // Only properties whose names exist on both widget types are copied; anything else on
            // the entity widget is not exported.
            BeanUtils.copyProperties(field.getWidget(), widgetExportDTO);
            filterFieldExportDTO.setWidget(widgetExportDTO);
        }
        // 处理默认值(值集)
        if (Objects.nonNull(field.getDefaultValueCon())) {
            filterFieldExportDTO.setDefaultValueCon(new CuszTenantFieldConHeaderExportDTO().copy4Export(field.getDefaultValueCon()));
        }
        return filterFieldExportDTO;
    }

    /**
     * Unlike export, the bulk copy excludes nothing; the widget and value set are then set
     * explicitly with converted entity objects whenever they are non-null on this DTO.
     */
    public FilterField copy4Import() {
        FilterField filterField = new FilterField();
        BeanUtils.copyProperties(this, filterField);
        // 处理控件
        if (Objects.nonNull(this.widget)) {
            UnitFieldWidget importWdg = new UnitFieldWidget();
            BeanUtils.copyProperties(this.widget, importWdg);
            filterField.setWidget(importWdg);
        }
        // 处理默认值(值集)
        if (Objects.nonNull(defaultValueCon)) {
            filterField.setDefaultValueCon(defaultValueCon.copy4Import());
        }
        // A new random UUID is generated on every call, so each imported field gets a distinct key
        // even when the DTO is imported twice.
        filterField.setImportUniqueKey(UUID.randomUUID().toString());
        return filterField;
    }
}
