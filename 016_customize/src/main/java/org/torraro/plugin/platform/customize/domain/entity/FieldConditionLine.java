/*
 * Maps one line of a field linkage rule in hpfm_cusz_field_con_line, joined to its header by
 * conHeaderId. Each line stores the source and target unit, model and field as numeric ids.
 */
package org.torraro.plugin.platform.customize.domain.entity;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Getter;
import lombok.Setter;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 字段联动规则行：源字段满足条件时目标字段取值
 */
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "hpfm_cusz_field_con_line")
public class FieldConditionLine {

    @Id
    @GeneratedValue
    private Long conLineId;
    private Long conHeaderId;
    private Long tenantId;
    private Integer conCode;
    private String sourceType;
    private String conExpression;
    private String targetType;
    private String targetValue;
    private Long sourceUnitId;
    private Long sourceModelId;
    private Long sourceFieldId;
    private Long targetUnitId;
    private Long targetModelId;
    private Long targetFieldId;
    /**
     * Everything from here down is transient: these fields carry codes and display extras next to
     * the stored ids, and none of them is loaded from or saved to the table.
     */
    @Transient
    private String targetValueMeaning;
    @Transient
    private String sourceFieldWidget;
    @Transient
    private String sourceFieldValueCode;
    @Transient
    private String sourceUnitCode;
    @Transient
    private String sourceModelCode;
    @Transient
    private String sourceFieldCode;
    @Transient
    private String targetUnitCode;
    @Transient
    private String targetModelCode;
    @Transient
    private String targetFieldCode;
}
