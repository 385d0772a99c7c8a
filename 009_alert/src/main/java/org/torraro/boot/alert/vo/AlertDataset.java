/*
 * Holds one alert dataset: its id, the alert source and alert it belongs to, the tenant and its
 * parameter list, plus audit fields from AuditDomain; the three ids are marked @Encrypt.
 */
package org.torraro.boot.alert.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.torraro.starter.keyencrypt.core.Encrypt;

/**
 * 告警数据集：数据集来源的规则配置及其参数
 */
@ApiModel("告警数据集")
@Getter
@Setter
public class AlertDataset extends AuditDomain {

    @Encrypt
    private Long alertDatasetId;
    @ApiModelProperty("告警来源ID")
    @Encrypt
    private Long alertSourceId;
    @ApiModelProperty("告警ID")
    @Encrypt
    private Long alertId;
    @ApiModelProperty("租户ID")
    private Long tenantId;
    @ApiModelProperty("数据集参数")
    private List<AlertDatasetParam> alertDatasetParamList;
}
