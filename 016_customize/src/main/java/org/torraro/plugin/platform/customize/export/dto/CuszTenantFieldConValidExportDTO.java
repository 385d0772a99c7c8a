/*
 * Carries one validation of a field linkage rule through export and import, keeping only its code,
 * expression and error message.
 */
package org.torraro.plugin.platform.customize.export.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import org.torraro.plugin.platform.customize.domain.entity.FieldConditionValid;
import org.springframework.beans.BeanUtils;

/**
 * <p>Description: 联动规则校验导出对象</p>
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CuszTenantFieldConValidExportDTO {
    /**
     * 级次
     */
    private Integer conCode;
    /**
     * 校验表达式
     */
    private String conExpression;
    /**
     * 错误信息
     */
    private String errorMessage;

    public Integer getConCode() {
        return conCode;
    }

    public void setConCode(Integer conCode) {
        this.conCode = conCode;
    }

    public String getConExpression() {
        return conExpression;
    }

    public void setConExpression(String conExpression) {
        this.conExpression = conExpression;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public CuszTenantFieldConValidExportDTO copy4Export(FieldConditionValid valid) {
        // Reads nothing from this instance. The new DTO takes the three same-named properties from
        // the valid, and the valid's ids and tenant are dropped.
        CuszTenantFieldConValidExportDTO validExportDTO = new CuszTenantFieldConValidExportDTO();
        BeanUtils.copyProperties(valid, validExportDTO);
        return validExportDTO;
    }

    public FieldConditionValid copy4Import() {
        // conValidId, conHeaderId and tenantId are left null here, and nothing in this method ties
        // the valid to a header or tenant.
        FieldConditionValid valid = new FieldConditionValid();
        BeanUtils.copyProperties(this, valid);
        return valid;
    }
}
