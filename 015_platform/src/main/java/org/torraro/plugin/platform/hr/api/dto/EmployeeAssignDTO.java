/*
 * Read model for one assignment row with unit and position codes and names; EmployeeServiceImpl
 * groups these by employeeId.
 */
package org.torraro.plugin.platform.hr.api.dto;

import lombok.Data;

/**
 * 员工的岗位分配（含部门、岗位名称）
 */
@Data
public class EmployeeAssignDTO {

    private Long employeeAssignId;
    private Long employeeId;
    private Long unitId;
    private String unitCode;
    private String unitName;
    private Long positionId;
    private String positionCode;
    private String positionName;
    private Integer primaryPositionFlag;
}
