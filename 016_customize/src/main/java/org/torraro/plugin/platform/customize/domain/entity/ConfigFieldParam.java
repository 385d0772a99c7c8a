/*
 * Row of hpfm_cusz_config_field_param: one key, value and type for a config field, optionally
 * pointing at another unit's field.
 */
package org.torraro.plugin.platform.customize.domain.entity;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Getter;
import lombok.Setter;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 配置字段的参数
 */
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "hpfm_cusz_config_field_param")
public class ConfigFieldParam {

    @Id
    @GeneratedValue
    private Long id;
    private Long tenantId;
    /**
     * Ties the parameter to its config field by that field's id.
     */
    private Long configFieldId;
    private String paramKey;
    private String paramValue;
    private String paramType;
    private String paramUnitCode;
    private String paramFieldCode;
}
