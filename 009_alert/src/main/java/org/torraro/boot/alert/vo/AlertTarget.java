/*
 * Holds the delivery side of an alert: the route type and target type, the MQ topic, the API
 * callback and signing key, and the message template and receiver codes. It also holds a list of
 * conditional routing branches. It is a plain bean with hand-written getters and setters and no
 * logic.
 */
package org.torraro.boot.alert.vo;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * No validation annotation is declared. The required=true on alertId, tenantId and alertRouteType
 * shows only in the API documentation, and nothing rejects a null value.
 */
public class AlertTarget extends AuditDomain {
    @ApiModelProperty("表ID，主键")
    private Long alertTargetId;
    @ApiModelProperty(value = "告警ID", required = true)
    private Long alertId;
    @ApiModelProperty(value = "租户ID", required = true)
    private Long tenantId;
    @ApiModelProperty(value = "路由方式，HALT.ALERT_ROUTE_TYPE SIMPLE/COMPLEX", required = true)
    private String alertRouteType;
    /**
     * This description does not mention commas, unlike AlertDetail's. The field is a raw String
     * either way, and nothing here parses or checks it against the value set.
     */
    @ApiModelProperty("目标类型代码，值集:HALT.ALERT_TARGET_TYPE MSG|MQ|API")
    private String alertTargetType;
    /**
     * The MQ, API and message fields are independent Strings. None is required or cleared
     * according to alertTargetType, so stale values from another target type stay until they are
     * overwritten.
     */
    @ApiModelProperty("消息中间件的回调topic")
    private String mqTopic;
    @ApiModelProperty("API回调路径")
    private String apiCallback;
    @ApiModelProperty("API签名key")
    private String apiSignKey;
    @ApiModelProperty("消息编码,hmsg_template_server.message_code")
    private String msgSendConfigCode;
    @ApiModelProperty("接收组编码，hmsg_receiver_type.type_code")
    private String msgReceiverCode;
    /**
     * Conditional routing branches, stored by reference. The list may be null, and nothing here
     * ties its presence to alertRouteType being COMPLEX or SIMPLE.
     */
    @ApiModelProperty("条件路由分支")
    private List<AlertTargetCondition> alertTargetConditions;

    public Long getAlertTargetId() {
        return alertTargetId;
    }

    public void setAlertTargetId(Long alertTargetId) {
        this.alertTargetId = alertTargetId;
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

    public String getAlertRouteType() {
        return alertRouteType;
    }

    public void setAlertRouteType(String alertRouteType) {
        this.alertRouteType = alertRouteType;
    }

    public String getAlertTargetType() {
        return alertTargetType;
    }

    public void setAlertTargetType(String alertTargetType) {
        this.alertTargetType = alertTargetType;
    }

    public String getMqTopic() {
        return mqTopic;
    }

    public void setMqTopic(String mqTopic) {
        this.mqTopic = mqTopic;
    }

    public String getApiCallback() {
        return apiCallback;
    }

    public void setApiCallback(String apiCallback) {
        this.apiCallback = apiCallback;
    }

    public String getApiSignKey() {
        return apiSignKey;
    }

    public void setApiSignKey(String apiSignKey) {
        this.apiSignKey = apiSignKey;
    }

    public String getMsgSendConfigCode() {
        return msgSendConfigCode;
    }

    public void setMsgSendConfigCode(String msgSendConfigCode) {
        this.msgSendConfigCode = msgSendConfigCode;
    }

    public String getMsgReceiverCode() {
        return msgReceiverCode;
    }

    public void setMsgReceiverCode(String msgReceiverCode) {
        this.msgReceiverCode = msgReceiverCode;
    }

    /**
     * Returns the held list itself, not a copy, so a caller who adds or removes branches changes
     * this target.
     */
    public List<AlertTargetCondition> getAlertTargetConditions() {
        return alertTargetConditions;
    }

    /**
     * Keeps the caller's list reference as given, including null, without copying it or checking
     * its elements.
     */
    public void setAlertTargetConditions(List<AlertTargetCondition> alertTargetConditions) {
        this.alertTargetConditions = alertTargetConditions;
    }
}
