/*
 * Maps one row of hpfm_cusz_doc_unit, which links a unit to a document, a page and the unit's
 * group. Validation requires only unitId, so docId, pageId and unitGroupId may be null. The last
 * three fields are transient: they travel in memory and JSON but are never read from or written to
 * the table.
 */
package org.torraro.plugin.platform.customize.domain.entity;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.pelnetro.mybatis.annotation.ModifyAudit;
import io.pelnetro.mybatis.annotation.VersionAudit;
import io.pelnetro.mybatis.domain.AuditDomain;
import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Getter;
import lombok.Setter;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.torraro.starter.keyencrypt.core.Encrypt;

/**
 * 单据页面关联的个性化单元
 */
@ApiModel("单据单元")
@Getter
@Setter
@VersionAudit
@ModifyAudit
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "hpfm_cusz_doc_unit")
public class DocUnit extends AuditDomain {

    @Id
    @Encrypt
    @GeneratedValue
    private Long id;
    @Encrypt
    private Long docId;
    @Encrypt
    private Long pageId;
    @NotNull
    @Encrypt
    private Long unitId;
    @Encrypt
    private Long unitGroupId;
    @ApiModelProperty("勾选标识 Y/N，N 时删除已有关联")
    @Transient
    private String checkedFlag;
    /**
     * The unit code and name copy values that belong to Unit, and neither has a column in this
     * table.
     */
    @ApiModelProperty("单元编码")
    @Transient
    private String unitCode;
    @ApiModelProperty("单元名称")
    @Transient
    private String unitName;
}
