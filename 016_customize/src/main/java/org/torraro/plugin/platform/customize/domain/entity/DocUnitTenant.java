/*
 * Maps one row of hpfm_cusz_doc_unit_tenant, holding a tenant's setting for one document-unit
 * link. docUnitId points at DocUnit.id and is the only field that validation requires.
 */
package org.torraro.plugin.platform.customize.domain.entity;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.pelnetro.mybatis.annotation.ModifyAudit;
import io.pelnetro.mybatis.annotation.VersionAudit;
import io.pelnetro.mybatis.domain.AuditDomain;
import io.swagger.annotations.ApiModel;
import lombok.Getter;
import lombok.Setter;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import org.torraro.starter.keyencrypt.core.Encrypt;

/**
 * 单据单元的租户配置
 */
@ApiModel("单据单元租户配置")
@Getter
@Setter
@VersionAudit
@ModifyAudit
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "hpfm_cusz_doc_unit_tenant")
public class DocUnitTenant extends AuditDomain {

    @Id
    @Encrypt
    @GeneratedValue
    private Long id;
    @NotNull
    @Encrypt
    private Long docUnitId;
    private Long tenantId;
    /**
     * An Integer with no default, so null means that nothing was set.
     */
    private Integer enabledFlag;
}
