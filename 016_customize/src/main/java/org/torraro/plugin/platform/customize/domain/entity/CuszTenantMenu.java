/*
 * Audited row of hpfm_cusz_tenant_menu: a tenant's menu with a code, name, quick index and
 * transient translations.
 */
package org.torraro.plugin.platform.customize.domain.entity;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.pelnetro.mybatis.annotation.ModifyAudit;
import io.pelnetro.mybatis.annotation.VersionAudit;
import io.pelnetro.mybatis.domain.AuditDomain;
import io.swagger.annotations.ApiModel;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.util.Map;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 租户个性化菜单
 */
@ApiModel("租户个性化菜单")
@Getter
@Setter
@Accessors(chain = true)
@VersionAudit
@ModifyAudit
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "hpfm_cusz_tenant_menu")
public class CuszTenantMenu extends AuditDomain {

    @Id
    @GeneratedValue
    private Long id;
    private String code;
    private String name;
    private String quickIndex;
    private Long tenantId;
    @Transient
    private Map<String, Map<String, String>> _tls;
}
