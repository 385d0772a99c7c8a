/*
 * Carries the code and name of an imported unit, both required to be non-blank.
 */
package org.torraro.plugin.platform.customize.api.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import javax.validation.constraints.NotBlank;

/**
 * 导入的个性化单元
 */
@JsonInclude(value = JsonInclude.Include.NON_EMPTY)
public class UnitImportDTO {
    /**
     * When serialized, NON_EMPTY leaves out fields that are null or empty strings.
     */
    @NotBlank
    private String unitCode;
    @NotBlank
    private String unitName;

    public String getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }
}
