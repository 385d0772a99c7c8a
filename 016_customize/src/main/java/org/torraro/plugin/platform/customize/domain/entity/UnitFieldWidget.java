/*
 * Maps the input widget of one unit field in hpfm_cusz_unit_field_wdg, linked by unitFieldId.
 */
package org.torraro.plugin.platform.customize.domain.entity;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Getter;
import lombok.Setter;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 单元字段的控件
 */
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "hpfm_cusz_unit_field_wdg")
public class UnitFieldWidget {

    @Id
    @GeneratedValue
    private Long id;
    private Long unitFieldId;
    private String fieldWidget;
    private Integer multipleFlag;
    /**
     * FilterField treats a non-blank value here as a value-set code, which it uses to fetch list
     * details and default meanings.
     */
    private String sourceCode;
    private String dateFormat;
}
