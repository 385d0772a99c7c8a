/*
 * Maps one validation of a field linkage rule in hpfm_cusz_field_con_valid. It is attached to its
 * header by conHeaderId and pairs an expression with an error message.
 */
package org.torraro.plugin.platform.customize.domain.entity;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Getter;
import lombok.Setter;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 字段联动规则的校验
 */
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "hpfm_cusz_field_con_valid")
public class FieldConditionValid {

    @Id
    @GeneratedValue
    private Long conValidId;
    private Long conHeaderId;
    private Long tenantId;
    private Integer conCode;
    private String conExpression;
    private String errorMessage;
}
