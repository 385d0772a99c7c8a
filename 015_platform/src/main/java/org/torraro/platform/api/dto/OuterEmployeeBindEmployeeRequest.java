/*
 * Request to bind an outer employee, given by id, to an internal employee. Both IDs carry
 * @Encrypt, and tenantId is left plain.
 */
package org.torraro.platform.api.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import org.torraro.starter.keyencrypt.core.Encrypt;

/**
 * 外部员工绑定员工请求
 */
@ApiModel("外部员工绑定员工Request")
@Data
public class OuterEmployeeBindEmployeeRequest {

	@ApiModelProperty("外部员工ID")
	@Encrypt
	private Long id;

	@ApiModelProperty("员工ID")
	@Encrypt
	private Long employeeId;

	@ApiModelProperty("租户ID")
	private Long tenantId;
}
