/*
 * Maps hpfm_employee. Besides its table columns it carries an assignment list that is not
 * persisted; listEmployeeByIds fills that list after loading the employees.
 */
package org.torraro.plugin.platform.hr.domain.entity;

import io.pelnetro.mybatis.annotation.ModifyAudit;
import io.pelnetro.mybatis.annotation.VersionAudit;
import io.pelnetro.mybatis.domain.AuditDomain;

import java.time.LocalDate;
import java.util.List;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import lombok.Getter;
import lombok.Setter;

import org.torraro.plugin.platform.hr.api.dto.EmployeeAssignDTO;

/**
 * 员工
 */
@Getter
@Setter
@VersionAudit
@ModifyAudit
@Table(name = "hpfm_employee")
public class Employee extends AuditDomain {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue
    private Long employeeId;
    /**
     * Every read in EmployeeServiceImpl filters on this column, and every insert there sets it.
     */
    private Long tenantId;
    /**
     * Filled from EmployeeDTO.employeeCode when an employee is created.
     */
    private String employeeNum;
    private String name;
    private String nameEn;
    private String email;
    private String mobile;
    private Integer gender;
    private LocalDate birthday;
    /**
     * 证件号
     */
    private String cid;
    /**
     * 员工状态：ON 在职，LEAVE 离职，TRIAL 试用，INTERNSHIP 实习
     */
    private String status;
    private LocalDate entryDate;
    /**
     * Stored as an Integer; on insert it is parsed from the text flag on EmployeeDTO.
     */
    private Integer enabledFlag;
    private String quickIndex;
    private String phoneticize;

    /**
     * 员工的岗位分配
     */
    @Transient
    private List<EmployeeAssignDTO> employeeAssignList;
}
