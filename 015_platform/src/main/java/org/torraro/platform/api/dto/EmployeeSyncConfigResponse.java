/*
 * Bundles unit and position data for configuring the HR sync: two Unit entities and positions
 * grouped under a Long key, with null members left out of the JSON.
 */
package org.torraro.platform.api.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Map;

import org.torraro.plugin.platform.hr.domain.entity.Position;
import org.torraro.plugin.platform.hr.domain.entity.Unit;

/**
 * 人事系统对接配置Response
 */
@ApiModel("人事系统对接配置Response")
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class EmployeeSyncConfigResponse {

    @ApiModelProperty(value = "父级部门")
    private Unit parentUnit;

    /**
     * Shares the label of parentUnit but is a separate field, so the two may hold different units.
     */
    @ApiModelProperty(value = "父级部门")
    private Unit unitCompany;

    /**
     * Has no access modifier, so same-package code can reach it without the getter; Jackson writes
     * the Long keys as JSON field names, e.g. key 42 becomes "42".
     */
    @ApiModelProperty(value = "部门下面的部门")
    Map<Long, List<Position>> positionGroupingByUnitIdMap;

    //
    // getter/setter
    // ------------------------------------------------------------------------------

    public Unit getParentUnit() {
        return parentUnit;
    }

    public void setParentUnit(Unit parentUnit) {
        this.parentUnit = parentUnit;
    }

    public Unit getUnitCompany() {
        return unitCompany;
    }

    public void setUnitCompany(Unit unitCompany) {
        this.unitCompany = unitCompany;
    }

    public Map<Long, List<Position>> getPositionGroupingByUnitIdMap() {
        return positionGroupingByUnitIdMap;
    }

    public void setPositionGroupingByUnitIdMap(Map<Long, List<Position>> positionGroupingByUnitIdMap) {
        this.positionGroupingByUnitIdMap = positionGroupingByUnitIdMap;
    }
}
