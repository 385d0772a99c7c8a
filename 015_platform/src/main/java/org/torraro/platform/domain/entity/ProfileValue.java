/*
 * Entity for hpfm_profile_value rows, each tied to a profile through profileId, with audit columns
 * from AuditDomain.
 */
package org.torraro.platform.domain.entity;

import io.pelnetro.mybatis.annotation.ModifyAudit;
import io.pelnetro.mybatis.annotation.VersionAudit;
import io.pelnetro.mybatis.domain.AuditDomain;
import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import lombok.Getter;
import lombok.Setter;

/**
 * 配置值：某配置在一个层级（GLOBAL 全局、ROLE 角色、USER 用户）上的值
 */
@Getter
@Setter
@ApiModel("配置值")
@VersionAudit
@ModifyAudit
@Table(name = "hpfm_profile_value")
public class ProfileValue extends AuditDomain {

    @Id
    @GeneratedValue
    @ApiModelProperty("配置值ID")
    private Long profileValueId;

    @ApiModelProperty("配置ID")
    private Long profileId;

    @ApiModelProperty("层级：GLOBAL/ROLE/USER")
    private String levelCode;

    /**
     * A String, so it can hold either the GLOBAL marker or a role or user ID. For example,
     * levelCode USER pairs with levelValue "42".
     */
    @ApiModelProperty("层级值：GLOBAL、角色ID 或用户ID")
    private String levelValue;

    @ApiModelProperty("配置值")
    private String value;

    @ApiModelProperty("租户ID")
    private Long tenantId;

    @Transient
    @ApiModelProperty("配置名称")
    private String profileName;

    @Transient
    @ApiModelProperty("配置描述")
    private String description;

    @Transient
    @ApiModelProperty("配置可设置的层级")
    private String profileLevel;
}
