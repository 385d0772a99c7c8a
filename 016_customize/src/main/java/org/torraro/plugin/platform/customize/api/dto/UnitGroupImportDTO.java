/*
 * The import form of a unit group: a path, a name and a code plus a list of unit import entries,
 * with name and code required to be non-blank when the object is validated. Null or empty values
 * are left out of the JSON, and transferGroup turns the group part into a UnitGroup entity.
 */
package org.torraro.plugin.platform.customize.api.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

import javax.validation.constraints.NotBlank;

import org.torraro.plugin.platform.customize.domain.entity.UnitGroup;

@JsonInclude(value = JsonInclude.Include.NON_EMPTY)
public class UnitGroupImportDTO {
    private String path;
    @NotBlank
    private String unitGroupName;
    @NotBlank
    private String unitGroupCode;
    private List<UnitImportDTO> unitList;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUnitGroupName() {
        return unitGroupName;
    }

    public void setUnitGroupName(String unitGroupName) {
        this.unitGroupName = unitGroupName;
    }

    public String getUnitGroupCode() {
        return unitGroupCode;
    }

    public void setUnitGroupCode(String unitGroupCode) {
        this.unitGroupCode = unitGroupCode;
    }

    public List<UnitImportDTO> getUnitList() {
        return unitList;
    }

    public void setUnitList(List<UnitImportDTO> unitList) {
        this.unitList = unitList;
    }


    /**
     * Copies only the code and name into a new entity; this method carries neither path nor
     * unitList over.
     */
    public UnitGroup transferGroup(){
        UnitGroup unitGroup = new UnitGroup();
        unitGroup.setGroupCode(unitGroupCode);
        unitGroup.setGroupName(unitGroupName);
        return unitGroup;
    }


}
