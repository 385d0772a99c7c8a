/*
 * Audited row of hpfm_cusz_table holding one user's column setting in a menu's table: width,
 * hidden flag, fixed side and order.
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

import org.torraro.starter.keyencrypt.core.Encrypt;

/**
 * 用户的个性化表格列配置
 */
@ApiModel("个性化表格列")
@Getter
@Setter
@VersionAudit
@ModifyAudit
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "hpfm_cusz_table")
public class CuszTable extends AuditDomain {

    @Id
    @Encrypt
    @GeneratedValue
    private Long cuszTableId;
    /**
     * menuKey and fieldKey must be non-blank and together name the column within a menu's table.
     */
    @NotBlank
    private String menuKey;
    @NotBlank
    private String fieldKey;
    private Integer width;
    private Integer hiddenFlag;
    private String fixed;
    private Integer orderSeq;
    /**
     * User and tenant say whose setting this row is.
     */
    private Long userId;
    private Long tenantId;
}
