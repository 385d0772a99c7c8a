/*
 * Maps one row of hpfm_cusz_unit_group, a named group of units under a menu code. The units list
 * is transient, so it is never saved with the group; each Unit points back through its own
 * unitGroupId.
 */
package org.torraro.plugin.platform.customize.domain.entity;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.pelnetro.mybatis.annotation.ModifyAudit;
import io.pelnetro.mybatis.annotation.VersionAudit;
import io.pelnetro.mybatis.domain.AuditDomain;
import io.swagger.annotations.ApiModel;
import lombok.Getter;
import lombok.Setter;

import java.util.List;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.torraro.starter.keyencrypt.core.Encrypt;

/**
 * 个性化单元组，挂在菜单下
 */
@ApiModel("个性化单元组")
@Getter
@Setter
@VersionAudit
@ModifyAudit
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "hpfm_cusz_unit_group")
public class UnitGroup extends AuditDomain {

    @Id
    @Encrypt
    @GeneratedValue
    private Long unitGroupId;
    /**
     * A plain code with no validation annotation, unlike the document stage and template codes.
     */
    private String groupCode;
    private String groupName;
    private String menuCode;
    @Transient
    private List<Unit> units;
}
