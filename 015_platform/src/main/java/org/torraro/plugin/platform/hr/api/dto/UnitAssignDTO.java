/*
 * One requested assignment; insertEmployeeDetail writes each as an EmployeeAssign.
 */
package org.torraro.plugin.platform.hr.api.dto;

import lombok.Data;

/**
 * 新建员工时的部门岗位分配
 */
@Data
public class UnitAssignDTO {

    private Long unitId;
    private Long positionId;
    private Integer primaryPositionFlag;
}
