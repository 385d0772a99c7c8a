/*
 * Maps one row of the hpfm_country_currency table, which links a country id to a currency id
 * within a tenant. Version and modify auditing come from AuditDomain. The FIELD_ constants give
 * the Java property names, so criteria can refer to these columns by constant. The id, countryId
 * and currencyId fields are marked @Encrypt for the key-encryption starter, and null fields are
 * left out of JSON output.
 */
package org.torraro.platform.domain.entity;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.pelnetro.mybatis.annotation.ModifyAudit;
import io.pelnetro.mybatis.annotation.VersionAudit;
import io.pelnetro.mybatis.domain.AuditDomain;
import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.torraro.starter.keyencrypt.core.Encrypt;

/**
 * 国家关联货币关系表
 *
 */
@ApiModel("国家关联货币关系表")
@VersionAudit
@ModifyAudit
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@Table(name = "hpfm_country_currency")
public class CountryCurrency extends AuditDomain {

    /**
     * Keep this value fixed so that instances serialized earlier can still be read back after the
     * class changes.
     */
    private static final long serialVersionUID = -27706450937951374L;
    /**
     * Each string equals the name of a field below, so renaming a field means changing its
     * constant as well.
     */
    public static final String FIELD_ID = "id";
    public static final String FIELD_TENANT_ID = "tenantId";
    public static final String FIELD_DEL_FLAG = "delFlag";
    public static final String FIELD_COUNTRY_ID = "countryId";
    public static final String FIELD_CURRENCY_ID = "currencyId";

    @ApiModelProperty(value = "主键ID")
    @Id
    @Encrypt
    @GeneratedValue
    private Long id;
    @ApiModelProperty(value = "租户ID")
    private Long tenantId;
    /**
     * Defaults to "0", so a new link is stored as not deleted unless a caller sets the flag
     * explicitly.
     */
    @ApiModelProperty(value = "${column.comment}", required = true)
    private String delFlag = "0";
    @ApiModelProperty(value = "国家id", required = true)
    @Encrypt
    private Long countryId;
    @ApiModelProperty(value = "货币id", required = true)
    @Encrypt
    private Long currencyId;

    public Long getId() {
        return id;
    }

    public Long getTenantId() {
        return tenantId;
    }

    public String getDelFlag() {
        return delFlag;
    }

    public Long getCountryId() {
        return countryId;
    }

    public Long getCurrencyId() {
        return currencyId;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public void setTenantId(final Long tenantId) {
        this.tenantId = tenantId;
    }

    public void setDelFlag(final String delFlag) {
        this.delFlag = delFlag;
    }

    public void setCountryId(final Long countryId) {
        this.countryId = countryId;
    }

    public void setCurrencyId(final Long currencyId) {
        this.currencyId = currencyId;
    }
}
