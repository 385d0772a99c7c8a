/*
 * Holds one key/value record attached to another alert record: addonType classifies it, addonCode
 * and addonValue form the pair, and useCode together with useId identify the owner.
 * AlertRemoteService.getAlertAddon returns a list of these for an alert source. The required flags
 * appear only in the Swagger documentation, and the class carries no validation or encryption
 * annotations.
 */
package org.torraro.boot.alert.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel("告警附加信息")
public class AlertAddon extends AuditDomain {
    @ApiModelProperty("表ID，主键")
    private Long alertAddonId;
    @ApiModelProperty(value = "租户ID", required = true)
    private Long tenantId;
    /**
     * Documented as LABEL or ANNOTATION, but this class accepts any string.
     */
    @ApiModelProperty(value = "附加信息类型，快速编码HOPS.OPAM.ADDON_TYPE，LABEL/ANNOTATION", required = true)
    private String addonType;
    @ApiModelProperty(value = "代码", required = true)
    private String addonCode;
    @ApiModelProperty(value = "值", required = true)
    private String addonValue;
    @ApiModelProperty(value = "用途代码，快速编码HOPS.OPAM.ADDON_USE_CODE", required = true)
    private String useCode;
    /**
     * How useId is read depends on useCode; per the description, for a rule it holds that rule's
     * alert_rule_id.
     */
    @ApiModelProperty(value = "用途ID，例如，规则，则此处是alert_rule_id，其他同理", required = true)
    private Long useId;

    public Long getAlertAddonId() {
        return alertAddonId;
    }

    public void setAlertAddonId(Long alertAddonId) {
        this.alertAddonId = alertAddonId;
    }

    public Long getTenantId() {
        return tenantId;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }

    public String getAddonType() {
        return addonType;
    }

    public void setAddonType(String addonType) {
        this.addonType = addonType;
    }

    public String getAddonCode() {
        return addonCode;
    }

    public void setAddonCode(String addonCode) {
        this.addonCode = addonCode;
    }

    public String getAddonValue() {
        return addonValue;
    }

    public void setAddonValue(String addonValue) {
        this.addonValue = addonValue;
    }

    public String getUseCode() {
        return useCode;
    }

    public void setUseCode(String useCode) {
        this.useCode = useCode;
    }

    public Long getUseId() {
        return useId;
    }

    public void setUseId(Long useId) {
        this.useId = useId;
    }
}
