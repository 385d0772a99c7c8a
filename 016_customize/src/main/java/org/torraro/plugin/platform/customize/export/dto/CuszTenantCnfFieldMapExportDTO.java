/*
 * Carries one field-mapping record (target field, source field, its alias and model) between a
 * ConfigFieldMap entity and the tenant export file. copy4Export builds a new DTO from an entity,
 * and copy4Import builds a new entity from this DTO. Both use Spring's BeanUtils.copyProperties,
 * which carries only properties found under the same name on both classes. uniqueKey gives an
 * id-based key for an entity.
 */
package org.torraro.plugin.platform.customize.export.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import org.torraro.plugin.platform.customize.domain.entity.ConfigFieldMap;
import org.springframework.beans.BeanUtils;

/**
 * <p>Description: 租户导出的导出实体</p>
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CuszTenantCnfFieldMapExportDTO {
    /**
     * 复制得来字段别名
     */
    private String sourceFieldAlias;
    /**
     * 映射字段
     */
    private String targetFieldCode;
    /**
     * 被复制字段
     */
    private String sourceFieldCode;

    /**
     * 被复制字段所属模型- source_model_code
     */
    private String sourceModelCode;

    public String getSourceFieldAlias() {
        return sourceFieldAlias;
    }

    public void setSourceFieldAlias(String sourceFieldAlias) {
        this.sourceFieldAlias = sourceFieldAlias;
    }

    public String getTargetFieldCode() {
        return targetFieldCode;
    }

    public void setTargetFieldCode(String targetFieldCode) {
        this.targetFieldCode = targetFieldCode;
    }

    public String getSourceFieldCode() {
        return sourceFieldCode;
    }

    public void setSourceFieldCode(String sourceFieldCode) {
        this.sourceFieldCode = sourceFieldCode;
    }

    public String getSourceModelCode() {
        return sourceModelCode;
    }

    public void setSourceModelCode(String sourceModelCode) {
        this.sourceModelCode = sourceModelCode;
    }

    /**
     * Reads only the argument and returns a new instance, so the receiver's own fields never
     * affect the result.
     */
    public CuszTenantCnfFieldMapExportDTO copy4Export(ConfigFieldMap configFieldMap) {
        CuszTenantCnfFieldMapExportDTO fieldMapExportDTO = new CuszTenantCnfFieldMapExportDTO();
        BeanUtils.copyProperties(configFieldMap, fieldMapExportDTO);

        return fieldMapExportDTO;
    }

    public ConfigFieldMap copy4Import() {
        ConfigFieldMap fieldMap = new ConfigFieldMap();
        BeanUtils.copyProperties(this, fieldMap);
        return fieldMap;
    }

    public static String uniqueKey(ConfigFieldMap fieldMap) {
        // String concatenation turns a null id into "null"; config field id 5, target id 7 and
        // source id 9 give "5:7:9".
        return fieldMap.getConfigFieldId() + ":" + fieldMap.getTargetFieldId() + ":" + fieldMap.getSourceFieldId();
    }
}
