/*
 * Audited row of hpfm_cusz_doc_page: one page of a document, with a required page code and
 * document id and a tenant.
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
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import org.torraro.starter.keyencrypt.core.Encrypt;

/**
 * 单据页面
 */
@ApiModel("单据页面")
@Getter
@Setter
@VersionAudit
@ModifyAudit
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "hpfm_cusz_doc_page")
public class DocPage extends AuditDomain {

    @Id
    @Encrypt
    @GeneratedValue
    private Long pageId;
    @NotNull
    @Encrypt
    private Long docId;
    /**
     * The page code must be non-blank; pageName is optional.
     */
    @NotBlank
    private String pageCode;
    private String pageName;
    private Long tenantId;
}
