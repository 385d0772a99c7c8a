/*
 * Carries one alert's full configuration as a single flat bean: its identity and level, the
 * source-side rule settings, the rule-parameter key pairs and the target-side delivery settings.
 * The class has only getters and setters and no logic of its own. Code fields such as alertLevel,
 * alertSourceType and alertRouteType sit beside matching *Name fields that hold a display label,
 * and nothing here keeps a code and its label in step. The source fields mirror part of
 * AlertSource and the delivery fields mirror part of AlertTarget, so this one object holds values
 * those two classes keep separately.
 */
package org.torraro.boot.alert.vo;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * Unlike AlertMatch and AlertRuleParamMap, the accessors here are written by hand and no
 * validation annotation is declared. Every field may stay null until it is set.
 */
public class AlertDetail extends AuditDomain {


    /**
     * A trimmed form of AlertRuleParamMap that keeps only sourceKey and targetKey, without ids or
     * tenant. An element therefore pairs two keys but does not record which source row it came
     * from.
     */
    public static class AlertRuleParam {
        @ApiModelProperty("来源标识")
        private String sourceKey;
        @ApiModelProperty("目标标识")
        private String targetKey;

        public String getSourceKey() {
            return sourceKey;
        }

        public void setSourceKey(String sourceKey) {
            this.sourceKey = sourceKey;
        }

        public String getTargetKey() {
            return targetKey;
        }

        public void setTargetKey(String targetKey) {
            this.targetKey = targetKey;
        }
    }

    @ApiModelProperty("告警ID")
    private Long alertId;
    @ApiModelProperty("租户ID")
    private Long tenantId;
    /**
     * The allowed characters in the description are not checked here, because no pattern
     * constraint is declared on the field.
     */
    @ApiModelProperty("告警代码，大写字母、数字、下划线、中划线")
    private String alertCode;
    @ApiModelProperty("告警名称")
    private String alertName;
    /**
     * Holds the level code. alertLevelName below holds its label and is set on its own, so
     * changing one does not update the other.
     */
    @ApiModelProperty("告警级别，快速编码HALT.ALERT_LEVEL")
    private String alertLevel;
    @ApiModelProperty("告警级别名称")
    private String alertLevelName;
    /**
     * A boxed Integer, so null is a third state distinct from 1 and 0. Code that reads it as a
     * boolean must handle null before unboxing, or it throws a NullPointerException.
     */
    @ApiModelProperty("是否启用。1启用，0未启用")
    private Integer enabledFlag;
    /**
     * Another Integer flag with no declared range; like enabledFlag, it may be null.
     */
    @ApiModelProperty("发送告警恢复")
    private Integer sendResolved;
    /**
     * A plain String: the listed values are not enforced, so any text is accepted.
     */
    @ApiModelProperty("告警来源类型，HALT.ALERT_SOURCE_TYPE，DIRECT/DATASET/INFRASTRUCTURE/APPLICATION/LOGGING")
    private String alertSourceType;
    @ApiModelProperty("告警来源类型名称")
    private String alertSourceTypeName;
    @ApiModelProperty("告警规则代码")
    private String alertRuleCode;
    @ApiModelProperty("告警恢复标识")
    private Integer autoRecoverFlag;
    @ApiModelProperty("告警升级")
    private Integer upgradeFlag;
    /**
     * Each element pairs one sourceKey with one targetKey. The list may be null or empty, and
     * duplicate pairs are not rejected.
     */
    @ApiModelProperty("告警规则参数映射")
    private List<AlertRuleParam> alertRuleParamList;
    @ApiModelProperty("路由方式，HALT.ALERT_ROUTE_TYPE SIMPLE/COMPLEX")
    private String alertRouteType;
    @ApiModelProperty("路由方式名称")
    private String alertRouteTypeName;
    /**
     * May hold several target type codes joined by commas, for example "MSG,API". The class stores
     * the raw string and never splits it, so whoever reads it must split on ',' itself.
     */
    @ApiModelProperty("目标类型代码，值集:HALT.ALERT_TARGET_TYPE MSG|MQ|API，逗号分隔")
    private String alertTargetType;
    /**
     * The MQ, API and message fields below are independent Strings. None is required, and none is
     * cleared or checked according to alertTargetType.
     */
    @ApiModelProperty("消息中间件的回调topic")
    private String mqTopic;
    @ApiModelProperty("API回调路径")
    private String apiCallback;
    @ApiModelProperty("API签名key")
    private String apiSignKey;
    @ApiModelProperty("消息编码,hmsg_template_server.message_code")
    private String msgSendConfigCode;
    @ApiModelProperty("消息发送名称")
    private String msgSendConfigName;
    @ApiModelProperty("接收组编码，hmsg_receiver_type.type_code")
    private String msgReceiverCode;
    @ApiModelProperty("接收组名称")
    private String msgReceiverName;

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

    public String getAlertLevelName() {
        return alertLevelName;
    }

    public void setAlertLevelName(String alertLevelName) {
        this.alertLevelName = alertLevelName;
    }

    public Integer getEnabledFlag() {
        return enabledFlag;
    }

    public void setEnabledFlag(Integer enabledFlag) {
        this.enabledFlag = enabledFlag;
    }

    public String getAlertSourceType() {
        return alertSourceType;
    }

    public void setAlertSourceType(String alertSourceType) {
        this.alertSourceType = alertSourceType;
    }

    public String getAlertSourceTypeName() {
        return alertSourceTypeName;
    }

    public void setAlertSourceTypeName(String alertSourceTypeName) {
        this.alertSourceTypeName = alertSourceTypeName;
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

    /**
     * Returns the stored list itself, not a copy, so changes made through the returned reference
     * show up in this object.
     */
    public List<AlertRuleParam> getAlertRuleParamList() {
        return alertRuleParamList;
    }

    /**
     * Stores the caller's list reference without copying and accepts null. Later changes the
     * caller makes to that list are seen here.
     */
    public void setAlertRuleParamList(List<AlertRuleParam> alertRuleParamList) {
        this.alertRuleParamList = alertRuleParamList;
    }

    public String getAlertRouteType() {
        return alertRouteType;
    }

    public void setAlertRouteType(String alertRouteType) {
        this.alertRouteType = alertRouteType;
    }

    public String getAlertRouteTypeName() {
        return alertRouteTypeName;
    }

    public void setAlertRouteTypeName(String alertRouteTypeName) {
        this.alertRouteTypeName = alertRouteTypeName;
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

    public String getMsgSendConfigName() {
        return msgSendConfigName;
    }

    public void setMsgSendConfigName(String msgSendConfigName) {
        this.msgSendConfigName = msgSendConfigName;
    }

    public String getMsgReceiverCode() {
        return msgReceiverCode;
    }

    public void setMsgReceiverCode(String msgReceiverCode) {
        this.msgReceiverCode = msgReceiverCode;
    }

    public String getMsgReceiverName() {
        return msgReceiverName;
    }

    public void setMsgReceiverName(String msgReceiverName) {
        this.msgReceiverName = msgReceiverName;
    }

    public Integer getSendResolved() {
        return sendResolved;
    }

    public void setSendResolved(Integer sendResolved) {
        this.sendResolved = sendResolved;
    }
}
