/*
 * Row of hpfm_cusz_config_field_map linking a config field's target field to the source field,
 * alias and model it takes values from.
 */
package org.torraro.plugin.platform.customize.domain.entity;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Getter;
import lombok.Setter;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 配置字段复制来源的字段映射
 */
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "hpfm_cusz_config_field_map")
public class ConfigFieldMap {

    @Id
    @GeneratedValue
    private Long id;
    /**
     * Unlike most entities here, this class has no audit base class or annotations.
     */
    private Long tenantId;
    private Long configFieldId;
    private Long targetFieldId;
    private String targetFieldCode;
    private Long sourceFieldId;
    private String sourceFieldCode;
    private String sourceFieldAlias;
    private String sourceModelCode;
}
