/*
 * Plain pair of user ID and tenant ID for the user running a job.
 */
package org.torraro.boot.scheduler.api.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 执行任务的用户
 */
@Data
public class UserInfo {

    @ApiModelProperty("用户ID")
    private Long userId;
    @ApiModelProperty("租户ID")
    private Long tenantId;
}
