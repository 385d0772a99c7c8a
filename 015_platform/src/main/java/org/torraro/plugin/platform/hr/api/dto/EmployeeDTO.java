/*
 * Serves as both input and result of insertEmployeeDetail: the caller fills it in, and the service
 * copies its fields into Employee and then sets the generated employeeId.
 */
package org.torraro.plugin.platform.hr.api.dto;

import java.util.List;

import lombok.Data;

/**
 * 新建员工的信息及其岗位分配
 */
@Data
public class EmployeeDTO {

    private Long employeeId;
    /**
     * 员工编码
     */
    private String employeeCode;
    private String name;
    private String mobile;
    private String email;
    private String unitName;
    private String positionName;
    private String status;
    /**
     * Held as text; the service parses it with Integer.valueOf, so it has to be a decimal integer
     * or null.
     */
    private String enabledFlag;
    /**
     * 部门岗位分配
     */
    private List<UnitAssignDTO> list;
}
