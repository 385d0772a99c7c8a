/*
 * Carries one field parameter (key, value, type and the codes of its unit and field) between a
 * ConfigFieldParam entity and the tenant export file. Both copy methods create a new object and
 * fill it with Spring's BeanUtils.copyProperties, so only same-named properties pass across.
 * uniqueKey keys an entity by its field id, parameter key and tenant id.
 */
package org.torraro.plugin.platform.customize.export.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import org.torraro.plugin.platform.customize.domain.entity.ConfigFieldParam;
import org.springframework.beans.BeanUtils;

/**
 * <p>Description: 租户字段参数导出的导出实体</p>
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CuszTenantCnfFieldParamExportDTO {
    /**
     * 参数key
     */
    private String paramKey;
    /**
     * 参数值
     */
    private String paramValue;
    /**
     * 参数类型
     */
    private String paramType;

    /**
     * 参数所属单元
     */
    private String paramUnitCode;

    /**
     * 参数所属字段
     */
    private String paramFieldCode;

    public String getParamKey() {
        return paramKey;
    }

    public void setParamKey(String paramKey) {
        this.paramKey = paramKey;
    }

    public String getParamValue() {
        return paramValue;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }

    public String getParamType() {
        return paramType;
    }

    public void setParamType(String paramType) {
        this.paramType = paramType;
    }

    public String getParamUnitCode() {
        return paramUnitCode;
    }

    public void setParamUnitCode(String paramUnitCode) {
        this.paramUnitCode = paramUnitCode;
    }

    public String getParamFieldCode() {
        return paramFieldCode;
    }

    public void setParamFieldCode(String paramFieldCode) {
        this.paramFieldCode = paramFieldCode;
    }

    /**
     * Uses only the argument; the receiver's state plays no part in the returned DTO.
     */
    public CuszTenantCnfFieldParamExportDTO copy4Export(ConfigFieldParam configFieldParam) {
        CuszTenantCnfFieldParamExportDTO fieldParamExportDTO = new CuszTenantCnfFieldParamExportDTO();
        BeanUtils.copyProperties(configFieldParam, fieldParamExportDTO);

        return fieldParamExportDTO;
    }

    public ConfigFieldParam copy4Import() {
        ConfigFieldParam configFieldParam = new ConfigFieldParam();
        BeanUtils.copyProperties(this, configFieldParam);
        return configFieldParam;
    }

    public static String uniqueKey(ConfigFieldParam param) {
        // For field id 3, key "width" and tenant 0 the key is "3:width:0". A null part appears as
        // "null", and the tenant id keeps equal field and key pairs apart across tenants.
        return param.getConfigFieldId() + ":" + param.getParamKey() + ":" + param.getTenantId();
    }
}
