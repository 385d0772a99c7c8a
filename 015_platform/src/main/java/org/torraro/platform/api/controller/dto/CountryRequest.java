/*
 * Serializable request body carrying a country's editable fields plus its currency IDs; Lombok
 * generates accessors, both constructors and a builder.
 */
package org.torraro.platform.api.controller.dto;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.torraro.starter.keyencrypt.core.Encrypt;

@Builder
@Data
@AllArgsConstructor
@NoArgsConstructor
public class CountryRequest implements Serializable {

    private static final long serialVersionUID = 1616183463275540655L;
    @ApiModelProperty(value = "排序字段，用户自定义排序，从小到大")
    private Long showOrder;

    @ApiModelProperty(value = "国家编码")
    private String countryCode;

    @ApiModelProperty(value = "国家名称")
    private String countryName;

    @ApiModelProperty(value = "快速索引")
    private String quickIndex;

    @ApiModelProperty(value = "简称")
    private String abbreviation;

    /**
     * Primitive int, as is enabledFlag below, so a request that omits either yields 0 rather than
     * null, unlike the Long fields.
     */
    @ApiModelProperty(value = "版本号")
    private int objectVersionNumber;

    @ApiModelProperty(value = "可用")
    private int enabledFlag;

    @ApiModelProperty(value = "租户id")
    private Long tenantId;

    @Encrypt
    @ApiModelProperty(value = "国家id")
    private String countryId;

    @Encrypt
    @ApiModelProperty(value = "币种id")
    public List<String> currencyId;

}
