/*
 * Holds one line of a data audit configuration: the tenant, the config it belongs to, the entity
 * column and field it covers, how its value is shown, whether it is audited and an optional
 * masking rule. The builders in AuditDataLine read only fieldName and desensitizeRule from these
 * lines. They turn them into a field-to-rule map that decides which changed values are masked
 * before audit rows are recorded.
 */
package org.torraro.boot.monitor.audit.data.dto;

import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

/**
 * 数据审计配置行
 *
 */
public class AuditDataConfigLine {
    /**
     * Each FIELD_ constant holds the exact property name it is named after, so a property can be
     * referred to by string without retyping the literal.
     */
    public static final String FIELD_AUDIT_DATA_CONFIG_LINE_ID = "auditDataConfigLineId";

    public static final String FIELD_AUDIT_DATA_CONFIG_ID = "auditDataConfigId";

    public static final String FIELD_TENANT_ID = "tenantId";

    public static final String FIELD_ENTITY_COLUMN_ID = "entityColumnId";

    public static final String FIELD_DISPLAY_NAME = "displayName";

    public static final String FIELD_DISPLAY_TYPE = "displayType";

    public static final String FIELD_DISPLAY_MASK = "displayMask";

    public static final String FIELD_AUDIT_FLAG = "auditFlag";

    public static final String FIELD_REMARK = "remark";

    @ApiModelProperty("表ID，主键，供其他表做外键")
    private Long auditDataConfigLineId;

    @ApiModelProperty(value = "数据审计配置ID", required = true)
    @NotNull
    private Long auditDataConfigId;

    @ApiModelProperty(value = "租户ID,hpfm_tenant.tenant_id", required = true)
    @NotNull
    private Long tenantId;

    @ApiModelProperty(value = "实体列ID，HPFM_ENTITY_COLUMN.ENTITY_COLUMN_ID", required = true)
    @NotNull
    private Long entityColumnId;

    /**
     * fieldName is the key matched against the names of changed attributes when values are masked;
     * a line whose fieldName is blank is left out of the masking map even if it has a rule.
     */
    @ApiModelProperty(value = "字段名称", required = true)
    @NotBlank
    private String fieldName;

    @ApiModelProperty("展示名称")
    private String displayName;

    @ApiModelProperty("展示类型；DATE-日期/NUMBER-数字/STR-字符串/LOV-LOV")
    private String displayType;

    @ApiModelProperty("格式掩码，日期/数字的格式掩码；LOV的编码")
    private String displayMask;

    /**
     * Required when bean validation runs on this object; it is an Integer flag, not a boolean, so
     * callers must agree on the numeric values.
     */
    @ApiModelProperty(value = "是否审计", required = true)
    @NotNull
    private Integer auditFlag;

    @ApiModelProperty(value = "备注说明")
    private String remark;
    /**
     * Passed as the only pattern to SensitiveUtils.generateCipherTextByCipher when a field's old
     * or new value is recorded; a blank rule means the field's values are stored unmasked, and if
     * two lines share a fieldName only the first line's rule is kept.
     */
    private String desensitizeRule;


    // =============================================
    //          GETTER & SETTER
    // =============================================

    public Long getAuditDataConfigLineId() {
        return auditDataConfigLineId;
    }

    public void setAuditDataConfigLineId(Long auditDataConfigLineId) {
        this.auditDataConfigLineId = auditDataConfigLineId;
    }

    public Long getAuditDataConfigId() {
        return auditDataConfigId;
    }

    public void setAuditDataConfigId(Long auditDataConfigId) {
        this.auditDataConfigId = auditDataConfigId;
    }

    public Long getTenantId() {
        return tenantId;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }

    public Long getEntityColumnId() {
        return entityColumnId;
    }

    public void setEntityColumnId(Long entityColumnId) {
        this.entityColumnId = entityColumnId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayType() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public String getDisplayMask() {
        return displayMask;
    }

    public void setDisplayMask(String displayMask) {
        this.displayMask = displayMask;
    }

    public Integer getAuditFlag() {
        return auditFlag;
    }

    public void setAuditFlag(Integer auditFlag) {
        this.auditFlag = auditFlag;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getDesensitizeRule() {
        return desensitizeRule;
    }

    /**
     * Unlike the other setters this one returns this, so the rule can be set inside a call chain.
     */
    public AuditDataConfigLine setDesensitizeRule(String desensitizeRule) {
        this.desensitizeRule = desensitizeRule;
        return this;
    }
}
