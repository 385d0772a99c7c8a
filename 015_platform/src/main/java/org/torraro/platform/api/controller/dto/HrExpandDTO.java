/*
 * Maps the key, tenant, number and name columns of hpfm_employee, keyed by employeeId; Lombok
 * generates the accessors.
 */
package org.torraro.platform.api.controller.dto;

import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 组织人员拓展查询的员工
 */
@Data
@Table(name = "hpfm_employee")
public class HrExpandDTO {

    @Id
    private Long employeeId;
    private Long tenantId;
    private String employeeNum;
    private String name;
}
