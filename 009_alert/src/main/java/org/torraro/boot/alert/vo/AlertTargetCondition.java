/*
 * One conditional routing branch of an alert target: its id, owning target id, tenant and target
 * type code (MSG, MQ or API), plus audit fields.
 */
package org.torraro.boot.alert.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Getter;
import lombok.Setter;

/**
 * 告警目标的条件路由分支
 */
@ApiModel("告警目标条件路由")
@Getter
@Setter
public class AlertTargetCondition extends AuditDomain {

    @ApiModelProperty("表ID，主键")
    private Long alertTargetConditionId;
    @ApiModelProperty("告警目标ID")
    private Long alertTargetId;
    @ApiModelProperty("租户ID")
    private Long tenantId;
    @ApiModelProperty("目标类型代码，值集:HALT.ALERT_TARGET_TYPE MSG|MQ|API")
    private String alertTargetType;
}
