/*
 * Table hpfm_cusz_config_field entity: a tenant's settings for one field of a unit, built on
 * BaseField's shared columns and adding visibility and type.
 */
package org.torraro.plugin.platform.customize.domain.entity;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.pelnetro.mybatis.annotation.ModifyAudit;
import io.pelnetro.mybatis.annotation.VersionAudit;
import lombok.Getter;
import lombok.Setter;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 租户对单元字段的个性化配置
 */
@Getter
@Setter
@VersionAudit
@ModifyAudit
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "hpfm_cusz_config_field")
public class ConfigField extends BaseField {

    /**
     * The key is generated on insert.
     */
    @Id
    @GeneratedValue
    private Long configFieldId;
    private Long unitId;
    private Integer visible;
    private String custType;
    /**
     * The widget is carried alongside the field, not stored in this table.
     */
    @Transient
    private ConfigFieldWidget widget;
    /**
     * 导入时区分同名字段的键
     */
    @Transient
    private String importUniqueKey;
}
