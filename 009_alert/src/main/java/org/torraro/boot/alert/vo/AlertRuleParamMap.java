/*
 * Links one alert source to one alert through a sourceKey-to-targetKey pair, scoped by tenant.
 * Lombok supplies the accessors, and Jackson omits null fields from JSON.
 */
package org.torraro.boot.alert.vo;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

import org.torraro.starter.keyencrypt.core.Encrypt;

@ApiModel("告警规则参数映射")
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@Getter
@Setter
public class AlertRuleParamMap extends AuditDomain {

    public static final String FIELD_ALERT_RULE_PARAM_MAP_ID = "alertRuleParamMapId";
    public static final String FIELD_ALERT_SOURCE_ID = "alertSourceId";
    public static final String FIELD_ALERT_ID = "alertId";
    public static final String FIELD_TENANT_ID = "tenantId";
    public static final String FIELD_SOURCE_KEY = "sourceKey";
    public static final String FIELD_TARGET_KEY = "targetKey";

    @Encrypt
    private Long alertRuleParamMapId;
    @ApiModelProperty(value = "告警来源ID", required = true)
    @NotNull
    @Encrypt
    private Long alertSourceId;
    @ApiModelProperty(value = "告警ID", required = true)
    @NotNull
    @Encrypt
    private Long alertId;
    @ApiModelProperty(value = "租户ID", required = true)
    @NotNull
    private Long tenantId;
    /**
     * The two keys have no constraint, so an instance passes validation with either one null or
     * blank.
     */
    @ApiModelProperty("来源标识")
    private String sourceKey;
    @ApiModelProperty("目标标识")
    private String targetKey;


}
