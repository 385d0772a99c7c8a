/*
 * Adds the codes and names of the linked country and currency to a country-currency link row for
 * display, and leaves null fields out of the JSON. It overrides associateEntityClass so that
 * security tokens refer to the CountryCurrency row and not to this DTO class.
 */
package org.torraro.platform.api.controller.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Getter;
import lombok.Setter;

import org.torraro.mybatis.domian.SecurityToken;
import org.torraro.platform.domain.entity.CountryCurrency;

/**
 * 国家关联货币明细：关联行带上国家与货币的编码、名称
 */
@ApiModel("国家关联货币明细")
@Getter
@Setter
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class CountryCurrencyDTO extends CountryCurrency {

    private static final long serialVersionUID = 5036816462146129743L;

    @ApiModelProperty("国家编码")
    private String countryCode;
    @ApiModelProperty("国家名称")
    private String countryName;
    @ApiModelProperty("货币编码")
    private String currencyCode;
    @ApiModelProperty("货币名称")
    private String currencyName;

    /**
     * 令牌按关联行（CountryCurrency）生成，删除与更新时可直接回传
     */
    @Override
    public Class<? extends SecurityToken> associateEntityClass() {
        return CountryCurrency.class;
    }
}
