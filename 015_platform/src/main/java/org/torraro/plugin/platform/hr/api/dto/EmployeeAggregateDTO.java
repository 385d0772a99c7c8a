/*
 * Flat view of an employee joined with a single unit and a single position, so one instance
 * describes at most one assignment.
 */
package org.torraro.plugin.platform.hr.api.dto;

import lombok.Data;

/**
 * 员工及其部门岗位（审批规则取人）
 */
@Data
public class EmployeeAggregateDTO {

    private Long employeeId;
    private String employeeNum;
    private String name;
    private String email;
    private String mobile;
    private String status;
    private Long tenantId;
    private Long userId;
    private Long unitId;
    private String unitCode;
    private String unitName;
    private Long positionId;
    private String positionCode;
    private String positionName;
    /**
     * Refers to the position on this instance; on EmployeeAssign the value 1 marks the main post.
     */
    private Integer primaryPositionFlag;
}
