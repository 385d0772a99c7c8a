/*
 * Maps one row of the hpfm_region table to a bean whose Lombok setters return the instance, so
 * calls such as new Region().setRegionCode(c).setRegionName(n) can be chained.
 */
package org.torraro.platform.domain.entity;

import io.pelnetro.mybatis.domain.AuditDomain;
import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import org.torraro.starter.keyencrypt.core.Encrypt;

/**
 * 地区定义：国家下的级联地区，levelPath 为自顶层起以 | 连接的地区编码
 */
@ApiModel("地区定义")
@Getter
@Setter
@Accessors(chain = true)
@Table(name = "hpfm_region")
public class Region extends AuditDomain {

    private static final long serialVersionUID = -2093358377398436547L;

    @Id
    @Encrypt
    @GeneratedValue
    @ApiModelProperty("地区ID")
    private Long regionId;
    @ApiModelProperty("地区编码")
    private String regionCode;
    @ApiModelProperty("地区名称")
    private String regionName;
    @Encrypt
    @ApiModelProperty("国家ID")
    private Long countryId;
    /**
     * Points at the parent region, yet levelPath and levelNumber are separate columns, so a change
     * of parent made through this setter leaves both of them as they were.
     */
    @Encrypt
    @ApiModelProperty("父地区ID")
    private Long parentRegionId;
    @ApiModelProperty("快速索引")
    private String quickIndex;
    @ApiModelProperty("层级路径")
    private String levelPath;
    @ApiModelProperty("层级数")
    private Integer levelNumber;
    /**
     * Held as an Integer rather than a Boolean, so it carries a numeric flag value.
     */
    @ApiModelProperty("启用标识")
    private Integer enabledFlag;
    @ApiModelProperty("租户ID")
    private Long tenantId;
}
