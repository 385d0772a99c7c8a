/*
 * Holds the four widget settings of a configured field for export and import. It has no id or
 * owner field, so only these values travel. CuszTenantCnfFieldExportDTO fills and reads it through
 * BeanUtils property copying, which depends on the getters and setters below keeping these names.
 */
package org.torraro.plugin.platform.customize.export.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * <p>Description: 字段控件导出对象</p>
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CuszTenantCnfFieldWidgetExportDTO {
    /**
     * 控件类型
     */
    private String fieldWidget;
    /**
     * 是否多选
     */
    private Integer multipleFlag;
    /**
     * 值集编码
     */
    private String sourceCode;
    /**
     * 日期格式
     */
    private String dateFormat;

    public String getFieldWidget() {
        return fieldWidget;
    }

    public void setFieldWidget(String fieldWidget) {
        this.fieldWidget = fieldWidget;
    }

    public Integer getMultipleFlag() {
        return multipleFlag;
    }

    public void setMultipleFlag(Integer multipleFlag) {
        this.multipleFlag = multipleFlag;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }
}
