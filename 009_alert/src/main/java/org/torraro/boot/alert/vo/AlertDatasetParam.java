/*
 * Describes one parameter of an alert dataset, linked by ID to its dataset, alert source, alert
 * and tenant. The FIELD_ constants give the property names as strings. paramType must be a value
 * of the HRPT.PARAM_DATA_TYPE list of values, and its LovValue annotation names paramTypeMeaning
 * as the field that receives the value's meaning. Null fields are left out of serialized JSON.
 */
package org.torraro.boot.alert.vo;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotBlank;
import org.torraro.boot.platform.lov.annotation.LovValue;
import org.torraro.starter.keyencrypt.core.Encrypt;

/**
 * 告警数据集参数
 *
 */
@ApiModel("告警数据集参数")
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class AlertDatasetParam extends AuditDomain {

    /**
     * Each constant's value equals the name of the field it refers to, so renaming a field means
     * changing its constant as well.
     */
    public static final String FIELD_ALERT_DATASET_PARAM_ID = "alertDatasetParamId";
    public static final String FIELD_ALERT_DATASET_ID = "alertDatasetId";
    public static final String FIELD_ALERT_SOURCE_ID = "alertSourceId";
    public static final String FIELD_ALERT_ID = "alertId";
    public static final String FIELD_TENANT_ID = "tenantId";

    /**
     * There is no constant for paramTypeMeaning.
     */
    public static final String FIELD_PARAM_NAME = "paramName";
    public static final String FIELD_PARAM_TYPE = "paramType";
    public static final String FIELD_PARAM_VALUE = "paramValue";

    /**
     * The only ID without NotNull, so a new parameter can be sent before it has one. Every ID
     * field except tenantId carries Encrypt.
     */
    @Encrypt
    private Long alertDatasetParamId;
    @ApiModelProperty(value = "告警来源ID", required = true)
    @NotNull
    @Encrypt
    private Long alertDatasetId;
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
     * paramName and paramValue are optional; of the param fields, only paramType is required,
     * through NotBlank.
     */
    @ApiModelProperty("参数名")
    private String paramName;
    @ApiModelProperty(value = "参数类型", required = true)
    @NotBlank
    @LovValue(lovCode = "HRPT.PARAM_DATA_TYPE", meaningField = "paramTypeMeaning")
    private String paramType;
    @ApiModelProperty("参数值")
    private String paramValue;
    /**
     * Has no annotations and no FIELD constant; it is the field named by meaningField in
     * paramType's LovValue annotation.
     */
    private String paramTypeMeaning;

    public Long getAlertDatasetParamId() {
        return this.alertDatasetParamId;
    }

    public void setAlertDatasetParamId(Long alertDatasetParamId) {
        this.alertDatasetParamId = alertDatasetParamId;
    }

    public Long getAlertDatasetId() {
        return this.alertDatasetId;
    }

    public void setAlertDatasetId(Long alertDatasetId) {
        this.alertDatasetId = alertDatasetId;
    }


    public Long getAlertSourceId() {
        return alertSourceId;
    }

    public void setAlertSourceId(Long alertSourceId) {
        this.alertSourceId = alertSourceId;
    }

    public Long getAlertId() {
        return this.alertId;
    }

    public void setAlertId(Long alertId) {
        this.alertId = alertId;
    }

    public Long getTenantId() {
        return this.tenantId;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }

    public String getParamName() {
        return this.paramName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public String getParamType() {
        return this.paramType;
    }

    public void setParamType(String paramType) {
        this.paramType = paramType;
    }

    public String getParamValue() {
        return this.paramValue;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }

    public String getParamTypeMeaning() {
        return this.paramTypeMeaning;
    }

    public void setParamTypeMeaning(String paramTypeMeaning) {
        this.paramTypeMeaning = paramTypeMeaning;
    }

}
