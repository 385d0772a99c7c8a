/*
 * Links one user to one employee within a tenant, with Lombok-generated accessors.
 */
package org.torraro.platform.api.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 用户员工分配（torraro-iam 子账户与员工的关联）
 */
@ApiModel("用户员工分配")
@Data
public class UserEmployeeAssignDTO {

    /**
     * The tenant is held in organizationId; this class has no tenantId field.
     */
    @ApiModelProperty("租户ID")
    private Long organizationId;

    @ApiModelProperty("用户ID")
    private Long userId;

    @ApiModelProperty("员工ID")
    private Long employeeId;
}
