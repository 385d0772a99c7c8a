/*
 * Carries one alert configuration between this module and the remote alert service, together with
 * descriptive fields about its source, target, routing and scheduler state. It inherits audit
 * fields from AuditDomain and is extended by AlertCreateParam. Because of NON_NULL, Jackson omits
 * null fields when serializing, so optional fields left unset are not sent. The validation
 * constraints take effect only where bean validation is run on the object.
 */
package org.torraro.boot.alert.vo;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotBlank;
import org.torraro.starter.keyencrypt.core.Encrypt;

/**
 * 告警配置
 *
 */
@ApiModel("告警配置")
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class Alert extends AuditDomain {

    /**
     * Has no NotNull constraint, so a new configuration can be sent without an ID. The Encrypt
     * annotation marks the field for the key-encrypt starter's handling.
     */
    @Encrypt
    private Long alertId;
    /**
     * NotBlank rejects null, empty and whitespace-only codes, but nothing here enforces the
     * character set given in the description.
     */
    @ApiModelProperty("告警代码，大写字母、数字、下划线、中划线")
    @NotBlank
    private String alertCode;
    @ApiModelProperty("告警名称")
    @NotBlank
    private String alertName;
    @ApiModelProperty("告警级别，快速编码HOPS.OPAM.ALERT_LEVEL")
    @NotBlank
    private String alertLevel;
    /**
     * Checked only for NotNull, so values other than 1 and 0 also pass validation.
     */
    @ApiModelProperty("是否启用。1启用，0未启用")
    @NotNull
    private Integer enabledFlag;
    @ApiModelProperty("说明")
    private String remark;
    /**
     * Required, unlike the descriptive fields below, which carry no constraints.
     */
    @ApiModelProperty("租户ID")
    @NotNull
    private Long tenantId;

    @ApiModelProperty("告警来源类型")
    private String alertSourceType;

    @ApiModelProperty("告警来源类型含义")
    private String alertSourceTypeMeaning;

    /**
     * An Integer flag like enabledFlag, but with no constraint; when null it is omitted from JSON.
     */
    @ApiModelProperty("是否显示调度操作按钮")
    private Integer schedulerButtonFlag;

    @ApiModelProperty("目标通知类型")
    private String alertTargetType;
    @ApiModelProperty("目标路由类型")
    private String alertRouteType;
    /**
     * status and errorMsg hold the scheduling task's state and error message as plain strings with
     * no constraint.
     */
    @ApiModelProperty("调度任务状态")
    private String status;
    @ApiModelProperty("调度任务错误信息")
    private String errorMsg;

    public Long getAlertId() {
        return alertId;
    }

    public void setAlertId(Long alertId) {
        this.alertId = alertId;
    }

    public String getAlertCode() {
        return alertCode;
    }

    public void setAlertCode(String alertCode) {
        this.alertCode = alertCode;
    }

    public String getAlertName() {
        return alertName;
    }

    public void setAlertName(String alertName) {
        this.alertName = alertName;
    }

    public String getAlertLevel() {
        return alertLevel;
    }

    public void setAlertLevel(String alertLevel) {
        this.alertLevel = alertLevel;
    }

    public Integer getEnabledFlag() {
        return enabledFlag;
    }

    public void setEnabledFlag(Integer enabledFlag) {
        this.enabledFlag = enabledFlag;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Long getTenantId() {
        return tenantId;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }

    public String getAlertSourceType() {
        return alertSourceType;
    }

    public void setAlertSourceType(String alertSourceType) {
        this.alertSourceType = alertSourceType;
    }

    public Integer getSchedulerButtonFlag() {
        return schedulerButtonFlag;
    }

    public void setSchedulerButtonFlag(Integer schedulerButtonFlag) {
        this.schedulerButtonFlag = schedulerButtonFlag;
    }

    public String getAlertSourceTypeMeaning() {
        return alertSourceTypeMeaning;
    }

    public void setAlertSourceTypeMeaning(String alertSourceTypeMeaning) {
        this.alertSourceTypeMeaning = alertSourceTypeMeaning;
    }

    public String getAlertTargetType() {
        return alertTargetType;
    }

    public void setAlertTargetType(String alertTargetType) {
        this.alertTargetType = alertTargetType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getAlertRouteType() {
        return alertRouteType;
    }

    public void setAlertRouteType(String alertRouteType) {
        this.alertRouteType = alertRouteType;
    }
}
