/*
 * Entity for the hpfm_currency table with Lombok getters and setters. currencyId is the generated
 * key, and tenantId and currencyCode are the properties CurrencyServiceImpl filters on.
 */
package org.torraro.plugin.platform.mdm.domain.entity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * 币种定义
 */
@ApiModel("币种定义")
@Getter
@Setter
@Table(name = "hpfm_currency")
public class Currency {

    @Id
    @GeneratedValue
    @ApiModelProperty("币种ID")
    private Long currencyId;
    @ApiModelProperty("租户ID")
    private Long tenantId;
    @ApiModelProperty("币种编码")
    private String currencyCode;
    @ApiModelProperty("币种名称")
    private String currencyName;
}
