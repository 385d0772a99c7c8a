/*
 * Audited business document of table hpfm_cusz_doc, with required code and name, an owning menu
 * code and an enabled flag. checkDocCode counts existing rows with the same code through the given
 * repository and throws if there is any.
 */
package org.torraro.plugin.platform.customize.domain.entity;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.pelnetro.core.exception.CommonException;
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
import javax.validation.constraints.NotBlank;

import org.torraro.plugin.platform.customize.domain.repository.CustomizeDocRepository;
import org.torraro.starter.keyencrypt.core.Encrypt;

/**
 * 业务单据
 */
@ApiModel("业务单据")
@Getter
@Setter
@VersionAudit
@ModifyAudit
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "hpfm_cusz_doc")
public class Doc extends AuditDomain {

    @Id
    @Encrypt
    @GeneratedValue
    private Long docId;
    @ApiModelProperty("单据编码")
    @NotBlank
    private String docCode;
    @ApiModelProperty("单据名称")
    @NotBlank
    private String docName;
    @ApiModelProperty("所属菜单编码")
    private String menuCode;
    @ApiModelProperty("启用标识")
    private Integer enabledFlag;
    @ApiModelProperty("菜单路径名称")
    @Transient
    private String menuName;

    /**
     * 单据编码不可重复
     */
    public void checkDocCode(CustomizeDocRepository docRepository) {
        // The probe sets only docCode, and this entity's own id is not excluded from it.
        Doc query = new Doc();
        query.setDocCode(docCode);
        // Any matching row, including one already stored for this same document, raises
        // hpfm.cusz.doc.doc_code.exist.
        if (docRepository.selectCount(query) > 0) {
            throw new CommonException("hpfm.cusz.doc.doc_code.exist");
        }
    }
}
