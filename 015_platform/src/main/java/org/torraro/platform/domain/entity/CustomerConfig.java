/*
 * Maps a row of hpfm_customer_config, which holds two channel identifiers and a soft-delete flag.
 * One channel is for intelligent customer service and the other is for policy-and-regulation Q&A.
 * Unlike the neighbouring entities it has no tenantId field, and only the key carries @Encrypt.
 * Auditing comes from AuditDomain, and null fields are omitted from JSON.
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
 * 客户接口配置表
 */
@ApiModel("客户接口配置表")
@VersionAudit
@ModifyAudit
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@Table(name = "hpfm_customer_config")
public class CustomerConfig extends AuditDomain {

    private static final long serialVersionUID = -15490038084209887L;

    /**
     * Property names for building criteria; there is one for each of the four fields.
     */
    public static final String FIELD_ID = "id";
    public static final String FIELD_CUSTOMER_CHANNEL = "customerChannel";
    public static final String FIELD_POLICY_LAW_CHANNEL = "policyLawChannel";
    public static final String FIELD_DEL_FLAG = "delFlag";

    @Id
    @Encrypt
    @ApiModelProperty("主键ID")
    @GeneratedValue
    private Long id;

    @ApiModelProperty("智能客服渠道ID")
    private String customerChannel;

    @ApiModelProperty("政策法规问答渠道ID")
    private String policyLawChannel;

    /**
     * Per its description "0" means normal and "1" means deleted; the "0" default keeps a new
     * configuration live.
     */
    @ApiModelProperty("删除标记 0正常1删除")
    private String delFlag = "0";

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCustomerChannel() {
        return customerChannel;
    }

    public void setCustomerChannel(String customerChannel) {
        this.customerChannel = customerChannel;
    }

    public String getPolicyLawChannel() {
        return policyLawChannel;
    }

    public void setPolicyLawChannel(String policyLawChannel) {
        this.policyLawChannel = policyLawChannel;
    }

    public String getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }
}
