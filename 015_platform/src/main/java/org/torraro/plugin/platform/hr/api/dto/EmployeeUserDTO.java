/*
 * One row from listEmployeeUser, combining the user link with the employee's own fields;
 * getEmployee returns the first such row.
 */
package org.torraro.plugin.platform.hr.api.dto;

import lombok.Data;

/**
 * 用户在租户下的员工
 */
@Data
public class EmployeeUserDTO {

    private Long employeeUserId;
    private Long userId;
    private Long tenantId;
    private Long employeeId;
    private String employeeNum;
    private String name;
    private String email;
    private String mobile;
    private String status;
    private Integer enabledFlag;
}
