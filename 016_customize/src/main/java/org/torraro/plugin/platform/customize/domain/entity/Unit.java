/*
 * Maps one row of hpfm_cusz_unit, a unit placed in a unit group and tied to a menu and a model.
 * The model is stored as both modelId and modelCode, and checkedFlag is transient, kept only in
 * memory and JSON.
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
import javax.persistence.Transient;

import org.torraro.starter.keyencrypt.core.Encrypt;

/**
 * 个性化单元
 */
@ApiModel("个性化单元")
@Getter
@Setter
@VersionAudit
@ModifyAudit
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "hpfm_cusz_unit")
public class Unit extends AuditDomain {

    @Id
    @Encrypt
    @GeneratedValue
    private Long id;
    private String unitCode;
    private String unitName;
    private String unitType;
    /**
     * Links to UnitGroup.unitGroupId; UnitGroup.units holds the reverse side, which is not stored.
     */
    @Encrypt
    private Long unitGroupId;
    private String menuCode;
    private Long modelId;
    private String modelCode;
    private String combineCode;
    private String tableName;
    /**
     * 单元树中是否已被单据选中 Y/N
     */
    @Transient
    private String checkedFlag;
}
