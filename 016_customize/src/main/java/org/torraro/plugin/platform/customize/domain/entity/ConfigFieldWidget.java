/*
 * Row of hpfm_cusz_config_field_wdg describing the widget of one config field, and able to copy
 * itself into a UnitFieldWidget.
 */
package org.torraro.plugin.platform.customize.domain.entity;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Getter;
import lombok.Setter;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.springframework.beans.BeanUtils;

/**
 * 租户配置字段的控件
 */
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "hpfm_cusz_config_field_wdg")
public class ConfigFieldWidget {

    @Id
    @GeneratedValue
    private Long id;
    private Long configFieldId;
    private String fieldWidget;
    private Integer multipleFlag;
    private String sourceCode;
    private String dateFormat;

    /**
     * 转为单元字段控件（控件属性按名复制，不带主键）
     */
    public UnitFieldWidget transform2UnitFieldWdg() {
        // Spring's BeanUtils copies readable properties onto writable properties of the same name
        // and a compatible type; names that UnitFieldWidget lacks are skipped.
        UnitFieldWidget widget = new UnitFieldWidget();
        // id is excluded, so the new widget has no key of its own and can be stored as a separate
        // row.
        BeanUtils.copyProperties(this, widget, "id");
        return widget;
    }
}
