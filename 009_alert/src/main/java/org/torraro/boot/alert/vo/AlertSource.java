/*
 * Holds the source side of an alert: the alert it belongs to, its source type and rule code, and
 * its recovery and upgrade flags. It also holds the nested addons, dataset rule and parameter maps
 * attached to that source. It is a plain bean with hand-written accessors and no logic.
 */
package org.torraro.boot.alert.vo;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import javax.validation.constraints.NotNull;

/**
 * Only alertId has a validation constraint. The required=true on tenantId, autoRecoverFlag and
 * upgradeFlag affects only the generated API documentation, so null still passes a validator
 * there.
 */
public class AlertSource extends AuditDomain {
    @ApiModelProperty("表ID，主键")
    private Long alertSourceId;
    @ApiModelProperty(value = "告警ID", required = true)
    @NotNull
    private Long alertId;
    @ApiModelProperty(value = "租户ID", required = true)
    private Long tenantId;
    @ApiModelProperty("告警来源类型，OPAM.ALERT_SOURCE_TYPE，DIRECT/DATASET/INFRASTRUCTURE/APPLICATION/LOGGING")
    private String alertSourceType;
    @ApiModelProperty("告警规则代码")
    private String alertRuleCode;
    @ApiModelProperty(value = "告警恢复标识", required = true)
    private Integer autoRecoverFlag;
    @ApiModelProperty(value = "告警升级", required = true)
    private Integer upgradeFlag;
    /**
     * The nested lists and the dataset object are stored and returned by reference. Changes made
     * through a returned list therefore change this object, and a null list stays null.
     */
    @ApiModelProperty("标签和注解")
    private List<AlertAddon> alertAddonList;
    /**
     * A single object rather than a list, so a source holds at most one dataset rule.
     */
    @ApiModelProperty("数据集源端规则配置")
    private AlertDataset alertDataset;
    /**
     * Each AlertRuleParamMap carries its own alertSourceId and alertId. Nothing here checks that
     * they match this object's ids, so the caller must keep them consistent.
     */
    @ApiModelProperty("参数映射")
    private List<AlertRuleParamMap> alertRuleParamMapList;

    public Long getAlertSourceId() {
        return alertSourceId;
    }

    public void setAlertSourceId(Long alertSourceId) {
        this.alertSourceId = alertSourceId;
    }

    public Long getAlertId() {
        return alertId;
    }

    public void setAlertId(Long alertId) {
        this.alertId = alertId;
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

    public String getAlertRuleCode() {
        return alertRuleCode;
    }

    public void setAlertRuleCode(String alertRuleCode) {
        this.alertRuleCode = alertRuleCode;
    }

    public Integer getAutoRecoverFlag() {
        return autoRecoverFlag;
    }

    public void setAutoRecoverFlag(Integer autoRecoverFlag) {
        this.autoRecoverFlag = autoRecoverFlag;
    }

    public Integer getUpgradeFlag() {
        return upgradeFlag;
    }

    public void setUpgradeFlag(Integer upgradeFlag) {
        this.upgradeFlag = upgradeFlag;
    }

    public List<AlertAddon> getAlertAddonList() {
        return alertAddonList;
    }

    public void setAlertAddonList(List<AlertAddon> alertAddonList) {
        this.alertAddonList = alertAddonList;
    }

    public AlertDataset getAlertDataset() {
        return alertDataset;
    }

    public void setAlertDataset(AlertDataset alertDataset) {
        this.alertDataset = alertDataset;
    }

    public List<AlertRuleParamMap> getAlertRuleParamMapList() {
        return alertRuleParamMapList;
    }

    public void setAlertRuleParamMapList(List<AlertRuleParamMap> alertRuleParamMapList) {
        this.alertRuleParamMapList = alertRuleParamMapList;
    }
}
