/*
 * Maps the header row of a field linkage rule in hpfm_cusz_field_con_header. Its condition lines
 * and validations live in their own tables and point back through conHeaderId. The two lists here
 * are transient and stay null until something fills them.
 */
package org.torraro.plugin.platform.customize.domain.entity;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Getter;
import lombok.Setter;

import java.util.List;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 字段联动规则头
 */
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "hpfm_cusz_field_con_header")
public class FieldConditionHeader {

    @Id
    @GeneratedValue
    private Long conHeaderId;
    private Long tenantId;
    private Long configFieldId;
    private Long filterFieldId;
    private String conType;
    private String conExpression;
    @Transient
    private List<FieldConditionLine> lines;
    @Transient
    private List<FieldConditionValid> valids;
}
