/*
 * Persistence entity for the hpfm_country table, with audit columns inherited from AuditDomain.
 * Its setters are chained and return the entity, so calls such as new
 * Country().setCountryCode(code).setCountryName(name) work.
 */
package org.torraro.platform.domain.entity;

import io.pelnetro.mybatis.domain.AuditDomain;
import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import org.torraro.starter.keyencrypt.core.Encrypt;

/**
 * 国家定义
 */
@ApiModel("国家定义")
@Getter
@Setter
@Accessors(chain = true)
@Table(name = "hpfm_country")
public class Country extends AuditDomain {

    private static final long serialVersionUID = 3171926381571735870L;

    @Id
    @Encrypt
    @GeneratedValue
    @ApiModelProperty("国家ID")
    private Long countryId;
    @NotBlank
    @ApiModelProperty("国家编码")
    private String countryCode;
    @NotBlank
    @ApiModelProperty("国家名称")
    private String countryName;
    @ApiModelProperty("快速索引")
    private String quickIndex;
    @ApiModelProperty("简称")
    private String abbreviation;
    @ApiModelProperty("启用标识")
    private Integer enabledFlag;
    @NotNull
    @ApiModelProperty("租户ID")
    private Long tenantId;
}
