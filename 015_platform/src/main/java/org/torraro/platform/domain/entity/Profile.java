/*
 * Entity for the hpfm_profile table, extending AuditDomain and carrying the @VersionAudit and
 * @ModifyAudit markers. The key is generated on insert.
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

import lombok.Getter;
import lombok.Setter;

/**
 * 配置维护（Profile）
 */
@Getter
@Setter
@ApiModel("配置维护")
@VersionAudit
@ModifyAudit
@Table(name = "hpfm_profile")
public class Profile extends AuditDomain {

    @Id
    @GeneratedValue
    @ApiModelProperty("配置ID")
    private Long profileId;

    @ApiModelProperty("配置名称")
    private String profileName;

    @ApiModelProperty("配置描述")
    private String description;

    /**
     * Stored as one comma-separated string such as "GLOBAL,USER". To check for a single level,
     * split the string; comparing the whole value will not work.
     */
    @ApiModelProperty("可设置的层级，逗号分隔：GLOBAL,ROLE,USER")
    private String profileLevel;

    @ApiModelProperty("租户ID，0 为平台")
    private Long tenantId;
}
