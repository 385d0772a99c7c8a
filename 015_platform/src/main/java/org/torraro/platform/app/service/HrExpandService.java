/*
 * Declares HR lookups that return employees with their aggregate or position data, keyed by unit,
 * position, unit code or employee ids.
 */
package org.torraro.platform.app.service;

import java.util.List;

import org.torraro.platform.api.controller.dto.EmployeePositionDTO;
import org.torraro.plugin.platform.hr.api.dto.EmployeeAggregateDTO;

public interface HrExpandService {
	/**
	 * The unit id is a primitive long, so it cannot be null; the next method takes the same unit
	 * but a list of tenants instead of one.
	 */
	List<EmployeeAggregateDTO> getEmployeeByUnitId(long unitId, Long tenantId);
	List<EmployeeAggregateDTO> listEmployeeByUnitId(long unitId, List<Long> tenantIds);

	List<EmployeeAggregateDTO> getSplitEmployee(long unitId, String splitUnitName);

	List<EmployeeAggregateDTO> getPartTimeLeader(long currentUnitId, Long tenantId);

	List<EmployeePositionDTO> getEmployeeWithPositionId(Long tenantId, List<Long> positionIds);

	List<EmployeePositionDTO> getEmployeeWithParam(Long tenantId, List<Long> unitIds, List<Long> positionIds, Boolean enabledFlag);

	/**
	 * Here the tenant id is also a primitive long.
	 */
	List<EmployeeAggregateDTO> listEmpByUCodeAndPName(long tenantId, String unitCode, String positionName);

	List<EmployeePositionDTO> getEmployeeWithPositionCode(Long tenantId, List<String> positionCodes, String unitCode);

	List<EmployeePositionDTO> getEmployeeWithId(Long tenantId, List<Long> filteredEmpIds);

	List<EmployeeAggregateDTO> listEmpByUIdAndExtend(Long unitId, String extendKey, List<Long> allUnitIds);
}
