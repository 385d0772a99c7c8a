/*
 * Maps hpfm_employee_user, where each row links one employee to one user within a tenant;
 * EmployeeUserServiceImpl inserts these in batches.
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
 * 员工与用户（子账户）的关联
 */
@Getter
@Setter
@VersionAudit
@ModifyAudit
@Table(name = "hpfm_employee_user")
public class EmployeeUser extends AuditDomain {

    private static final long serialVersionUID = 1L;

    /**
     * Generated when the row is inserted.
     */
    @Id
    @GeneratedValue
    private Long employeeUserId;
    private Long tenantId;
    private Long employeeId;
    private Long userId;
}
