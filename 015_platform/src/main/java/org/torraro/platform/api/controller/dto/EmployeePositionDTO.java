/*
 * Flat data holder that combines an employee's identity and contact fields with one unit and one
 * position; Lombok @Data generates the accessors, equals, hashCode and toString.
 */
package org.torraro.platform.api.controller.dto;

import lombok.Data;

/**
 * 员工及其岗位（消息推送取人）
 */
@Data
public class EmployeePositionDTO {

    private Long employeeId;
    private String employeeNum;
    private String name;
    private String email;
    private String mobile;
    private Long tenantId;
    private Long userId;
    private Long unitId;
    private String unitCode;
    private String unitName;
    private Long positionId;
    private String positionCode;
    private String positionName;
    private Integer primaryPositionFlag;
}
