/*
 * Maps hpfm_unit as a tree of organisation units; UnitExtend maps the same table with fewer
 * columns.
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
 * 组织（部门/公司），levelPath 为自根起的层级路径
 */
@Getter
@Setter
@VersionAudit
@ModifyAudit
@Table(name = "hpfm_unit")
public class Unit extends AuditDomain {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue
    private Long unitId;
    private Long tenantId;
    private String unitCode;
    private String unitName;
    /**
     * 组织类型：G 集团，C 公司，D 部门
     */
    private String unitTypeCode;
    /**
     * companyId and unitCompanyId are both kept; insertEmployeeDetail copies only unitCompanyId
     * into new assignments.
     */
    private Long companyId;
    private Long unitCompanyId;
    /**
     * Parent unit in the tree; levelPath is a separate column and is not derived from it here.
     */
    private Long parentUnitId;
    private String levelPath;
    private Integer orderSeq;
    /**
     * A unit-level flag, separate from the supervisorFlag on Position.
     */
    private Integer supervisorFlag;
    private Integer enabledFlag;
    private String quickIndex;
    private String phoneticize;
}
