/*
 * A request bean pairing a list of source configured-field ids with a list of target unit ids; the
 * lists are stored as given, with no null, empty or duplicate checks.
 */
package org.torraro.plugin.platform.customize.api.dto;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

public class ConfigFieldCopyDTO {

    @ApiModelProperty("需要复制的源-个性化字段ID-数组/集合")
    private List<Long> configFieldIds;

    @ApiModelProperty("需要复制的目标-个性化单元ID-数组/集合")
    private List<Long> unitIds;

    public List<Long> getConfigFieldIds() {
        return configFieldIds;
    }

    public void setConfigFieldIds(List<Long> configFieldIds) {
        this.configFieldIds = configFieldIds;
    }

    public List<Long> getUnitIds() {
        return unitIds;
    }

    public void setUnitIds(List<Long> unitIds) {
        this.unitIds = unitIds;
    }
}
