/*
 * Extends the Country entity, mapped to hpfm_country, with a persisted sort order and two
 * non-persisted currency fields. Each inherited setter is overridden to return CountryDTO, so
 * chained calls keep the subtype and can still reach the extra fields.
 */
package org.torraro.platform.api.controller.dto;

import io.pelnetro.mybatis.annotation.ModifyAudit;
import io.pelnetro.mybatis.annotation.MultiLanguage;
import io.pelnetro.mybatis.annotation.VersionAudit;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import javax.persistence.Column;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.torraro.platform.domain.entity.Country;
import org.torraro.starter.keyencrypt.core.Encrypt;

@VersionAudit
@ModifyAudit
@MultiLanguage
@Table(name = "hpfm_country")
public class CountryDTO extends Country {


    /**
     * Holds the Java property name of the sort field, while its database column is attribute15.
     */
    public static final String FIELD_attribute_15 = "showOrder";
    @Column(name = "attribute15")
    @ApiModelProperty(value = "排序字段，用户自定义排序，从小到大")
    private Long showOrder;

    @Encrypt
    @Transient
    @ApiModelProperty(value = "币种id")
    public List<String> currencyId;

    /**
     * Also transient; holds currency codes as a single string with no mapped column.
     */
    @Transient
    @ApiModelProperty(value = "币种id")
    private String currencyCodes;

    /**
     * Never returns null: an unset order reads as 0 under the small-to-large ordering.
     */
    public Long getShowOrder() {
        if(showOrder == null){
            return 0L;
        }else{
            return showOrder;
        }
    }

    public void setShowOrder(Long showOrder) {
        this.showOrder = showOrder;
    }

    /**
     * Delegates to Country and returns this as CountryDTO, so new
     * CountryDTO().setCountryId(1L).setCountryCode(code) stays typed as CountryDTO; the overrides
     * below follow the same pattern.
     */
    @Override
    public CountryDTO setCountryId(Long countryId) {
        super.setCountryId(countryId);
        return this;
    }
    public List<String> getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(List<String> currencyId) {
        this.currencyId = currencyId;
    }

    @Override
    public CountryDTO setCountryCode(String countryCode) {
        super.setCountryCode(countryCode);
        return this;
    }

    @Override
    public CountryDTO setCountryName(String countryName) {
        super.setCountryName(countryName);
        return this;
    }

    @Override
    public CountryDTO setEnabledFlag(Integer enabledFlag) {
        super.setEnabledFlag(enabledFlag);
        return this;
    }

    @Override
    public CountryDTO setQuickIndex(String quickIndex) {
        super.setQuickIndex(quickIndex);
        return this;
    }

    @Override
    public CountryDTO setAbbreviation(String abbreviation) {
        super.setAbbreviation(abbreviation);
        return this;
    }

    @Override
    public CountryDTO setTenantId(Long tenantId) {
        super.setTenantId(tenantId);
        return this;
    }
    public String getCurrencyCodes() {
        return currencyCodes;
    }

    public void setCurrencyCodes(String currencyCodes) {
        this.currencyCodes = currencyCodes;
    }

}
