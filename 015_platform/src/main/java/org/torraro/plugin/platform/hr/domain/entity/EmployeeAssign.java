/*
 * Maps hpfm_employee_assign, where each row links one employee to one unit and one position within
 * a tenant.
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
 * 员工岗位分配；primaryPositionFlag 为 1 的是主岗，其余为兼岗
 */
@Getter
@Setter
@VersionAudit
@ModifyAudit
@Table(name = "hpfm_employee_assign")
public class EmployeeAssign extends AuditDomain {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue
    private Long employeeAssignId;
    private Long tenantId;
    private Long employeeId;
    /**
     * Copied from the unit's own unitCompanyId when the assignment is created, and null when that
     * unit was not found.
     */
    private Long unitCompanyId;
    private Long unitId;
    private Long positionId;
    private Integer primaryPositionFlag;
    /**
     * insertEmployeeDetail does not set this column, so it stays null on the entity.
     */
    private Integer enabledFlag;
}
