/*
 * Carries a tenant's configured field through export and import, with no id, tenant or table key.
 * copy4Export builds a new DTO from a ConfigField, and copy4Import builds a new ConfigField from
 * this DTO. Both copy same-named properties with Spring BeanUtils and convert the widget by hand
 * into or out of CuszTenantCnfFieldWidgetExportDTO. Null fields are skipped in JSON, so an absent
 * widget does not appear in the exported document.
 */
package org.torraro.plugin.platform.customize.export.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.torraro.plugin.platform.customize.domain.entity.ConfigField;
import org.torraro.plugin.platform.customize.domain.entity.ConfigFieldWidget;
import org.springframework.beans.BeanUtils;

/**
 * <p>Description: 租户配置字段导出对象</p>
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CuszTenantCnfFieldExportDTO {
    private String fieldAlias;
    private String fieldCode;
    private String modelCode;
    private String custType;
    private String fieldName;
    private String fieldNameType;
    private Integer gridSeq;
    private Integer visible;
    private Integer fieldEditable;
    private Integer mergeFlag;
    private Integer sortedFlag;
    private String whereOption;
    private String defaultValue;
    private CuszTenantCnfFieldWidgetExportDTO widget;
    /**
     * Translations, keyed by field name, then language code, then text. BeanUtils copies this
     * under the property name _tls, so it carries over only when the other class exposes get_tls
     * and set_tls.
     */
    private Map<String, Map<String, String>> _tls;

    public String getFieldAlias() {
        return fieldAlias;
    }

    public void setFieldAlias(String fieldAlias) {
        this.fieldAlias = fieldAlias;
    }

    public String getFieldCode() {
        return fieldCode;
    }

    public void setFieldCode(String fieldCode) {
        this.fieldCode = fieldCode;
    }

    public String getModelCode() {
        return modelCode;
    }

    public void setModelCode(String modelCode) {
        this.modelCode = modelCode;
    }

    public String getCustType() {
        return custType;
    }

    public void setCustType(String custType) {
        this.custType = custType;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldNameType() {
        return fieldNameType;
    }

    public void setFieldNameType(String fieldNameType) {
        this.fieldNameType = fieldNameType;
    }

    public Integer getGridSeq() {
        return gridSeq;
    }

    public void setGridSeq(Integer gridSeq) {
        this.gridSeq = gridSeq;
    }

    public Integer getVisible() {
        return visible;
    }

    public void setVisible(Integer visible) {
        this.visible = visible;
    }

    public Integer getFieldEditable() {
        return fieldEditable;
    }

    public void setFieldEditable(Integer fieldEditable) {
        this.fieldEditable = fieldEditable;
    }

    public Integer getMergeFlag() {
        return mergeFlag;
    }

    public void setMergeFlag(Integer mergeFlag) {
        this.mergeFlag = mergeFlag;
    }

    public Integer getSortedFlag() {
        return sortedFlag;
    }

    public void setSortedFlag(Integer sortedFlag) {
        this.sortedFlag = sortedFlag;
    }

    public String getWhereOption() {
        return whereOption;
    }

    public void setWhereOption(String whereOption) {
        this.whereOption = whereOption;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public CuszTenantCnfFieldWidgetExportDTO getWidget() {
        return widget;
    }

    public void setWidget(CuszTenantCnfFieldWidgetExportDTO widget) {
        this.widget = widget;
    }

    public Map<String, Map<String, String>> get_tls() {
        return _tls;
    }

    public void set_tls(Map<String, Map<String, String>> _tls) {
        this._tls = _tls;
    }

    /**
     * 控件转为导出类型，其余属性按名复制
     */
    public CuszTenantCnfFieldExportDTO copy4Export(ConfigField field) {
        // Reads nothing from this instance, so any DTO, even a blank one, can act as the
        // converter.
        CuszTenantCnfFieldExportDTO fieldExportDTO = new CuszTenantCnfFieldExportDTO();
        // The widget is excluded because its type differs on each side, and the block below
        // converts it instead. Properties with no same-named, assignable counterpart are skipped
        // without error.
        BeanUtils.copyProperties(field, fieldExportDTO, "widget");
        // A null widget stays null here and is left out of the JSON output.
        if (Objects.nonNull(field.getWidget())) {
            CuszTenantCnfFieldWidgetExportDTO widgetExportDTO = new CuszTenantCnfFieldWidgetExportDTO();
            BeanUtils.copyProperties(field.getWidget(), widgetExportDTO);
            fieldExportDTO.setWidget(widgetExportDTO);
        }
        return fieldExportDTO;
    }

    /**
     * 反向转换；每次生成新的导入键
     */
    public ConfigField copy4Import() {
        ConfigField field = new ConfigField();
        // Ids and any other properties this DTO lacks stay at their defaults on the new
        // ConfigField.
        BeanUtils.copyProperties(this, field, "widget");
        if (Objects.nonNull(widget)) {
            ConfigFieldWidget importWdg = new ConfigFieldWidget();
            BeanUtils.copyProperties(widget, importWdg);
            field.setWidget(importWdg);
        }
        // Each call makes a fresh random key, so converting the same DTO twice gives two different
        // keys; the import log entities carry a field with the same name.
        field.setImportUniqueKey(UUID.randomUUID().toString());
        return field;
    }
}
