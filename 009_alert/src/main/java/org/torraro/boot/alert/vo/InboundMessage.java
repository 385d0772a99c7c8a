/*
 * Message sent for an alert: tenant and alert code identify the alert, while labels and
 * annotations are free string maps sent along with it.
 */
package org.torraro.boot.alert.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * 告警消息报文：按告警代码发往告警服务
 */
@ApiModel("告警消息报文")
@Getter
@Setter
public class InboundMessage {

    @ApiModelProperty("租户ID")
    private Long tenantId;
    @ApiModelProperty("告警代码")
    private String alertCode;
    @ApiModelProperty("标签")
    private Map<String, String> labels;
    @ApiModelProperty("注解")
    private Map<String, String> annotations;
}
