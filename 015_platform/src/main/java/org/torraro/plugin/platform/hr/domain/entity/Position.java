/*
 * Maps hpfm_position, a tree of positions that belong to a unit and a company and are sorted by
 * orderSeq.
 */
package org.torraro.plugin.platform.hr.domain.entity;

import io.pelnetro.mybatis.annotation.ModifyAudit;
import io.pelnetro.mybatis.annotation.VersionAudit;
import io.pelnetro.mybatis.domain.AuditDomain;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * 岗位；supervisorFlag 为 1 的是部门的主管岗位
 */
@Getter
@Setter
@VersionAudit
@ModifyAudit
@Table(name = "hpfm_position")
public class Position extends AuditDomain {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue
    private Long positionId;
    private Long tenantId;
    /**
     * Places the position in its company, next to unitId for its unit.
     */
    private Long unitCompanyId;
    private Long unitId;
    private String positionCode;
    private String positionName;
    /**
     * parentPositionId and levelPath both place the position in its tree; they are separate
     * columns, so setting one here leaves the other unchanged.
     */
    private Long parentPositionId;
    private String levelPath;
    private Integer orderSeq;
    private Integer supervisorFlag;
    private Integer enabledFlag;
    private String description;
}
