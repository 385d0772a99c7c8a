/*
 * A mutable request bean carrying a source and a target unit code plus two integer flags; the
 * class-level Jackson rule leaves every null field out of the serialized JSON.
 */
package org.torraro.plugin.platform.customize.api.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class ConfigDataRepairDTO {
    private String unitCodeFrom;
    private String unitCodeTo;
    /**
     * Both flags are boxed, so a flag that is never set stays null and is omitted from output
     * under the NON_NULL rule rather than written as 0.
     */
    private Integer allReadOnlyFlag;
    private Integer allTenantFlag;

    public String getUnitCodeFrom() {
        return unitCodeFrom;
    }

    public void setUnitCodeFrom(String unitCodeFrom) {
        this.unitCodeFrom = unitCodeFrom;
    }

    public String getUnitCodeTo() {
        return unitCodeTo;
    }

    public void setUnitCodeTo(String unitCodeTo) {
        this.unitCodeTo = unitCodeTo;
    }

    public Integer getAllReadOnlyFlag() {
        return allReadOnlyFlag;
    }

    public void setAllReadOnlyFlag(Integer allReadOnlyFlag) {
        this.allReadOnlyFlag = allReadOnlyFlag;
    }

    public Integer getAllTenantFlag() {
        return allTenantFlag;
    }

    public void setAllTenantFlag(Integer allTenantFlag) {
        this.allTenantFlag = allTenantFlag;
    }
}
