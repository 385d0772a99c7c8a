/*
 * Request to bind an outer employee, given by id, to a user account. The two IDs carry @Encrypt,
 * and tenantId does not.
 */
package org.torraro.platform.api.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import org.torraro.starter.keyencrypt.core.Encrypt;

/**
 * 外部员工绑定账号请求
 */
@ApiModel("外部员工绑定账号Request")
@Data
public class OuterEmployeeBindUserRequest {

	@ApiModelProperty("外部员工ID")
	@Encrypt
	private Long id;

	@ApiModelProperty("用户ID")
	@Encrypt
	private Long userId;

	@ApiModelProperty("租户ID")
	private Long tenantId;
}
