/*
 * Maps common columns of hpfm_employee, keyed by employeeId, for shared employee queries. status
 * is a string and enabledFlag is an integer.
 */
package org.torraro.platform.domain.entity;

import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 员工（公共查询）
 */
@Data
@Table(name = "hpfm_employee")
public class EmployeeCommon {

    @Id
    private Long employeeId;
    private Long tenantId;
    private String employeeNum;
    private String name;
    private String email;
    private String mobile;
    private String status;
    private Integer enabledFlag;
}
