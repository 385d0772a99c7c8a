/*
 * Finds a tenant's employees by organisational structure, mostly by handing arguments to
 * HrExpandRepository. Methods that start from unit ids first load the units through UnitRepository
 * and pass their level paths, so the search runs on each unit's place in the hierarchy rather than
 * on its id. Comma-separated string inputs are split into lists before querying. Lookups that
 * start from units return null when no unit or department is found, while getSplitEmployee returns
 * an empty list for blank input.
 */
package org.torraro.platform.app.service.impl;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.torraro.platform.api.controller.dto.EmployeePositionDTO;
import org.torraro.platform.app.service.HrExpandService;
import org.torraro.platform.domain.repository.HrExpandRepository;
import org.torraro.platform.infra.custom.Constants;
import org.torraro.plugin.platform.hr.api.dto.EmployeeAggregateDTO;
import org.torraro.plugin.platform.hr.api.dto.UnitDTO;
import org.torraro.plugin.platform.hr.domain.entity.Unit;
import org.torraro.plugin.platform.hr.domain.repository.UnitRepository;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 组织人员-应用服务实现
 */
@Service
public class HrExpandServiceImpl implements HrExpandService {

	private static final Logger LOGGER = LoggerFactory.getLogger(HrExpandServiceImpl.class);

	@Resource
	private HrExpandRepository hrExpandRepository;
	@Resource
	private UnitRepository unitRepository;

	@Override
	public List<EmployeeAggregateDTO> getEmployeeByUnitId(long tenantId, Long unitId) {

		// 获取单位
		Unit unit = unitRepository.selectByPrimaryKey(unitId);
		// An id that matches no unit gives null, not an empty list, so callers must check for
		// null.
		if (unit != null) {
			// The single level path is wrapped in a one-element list so that the same repository
			// query as listEmployeeByUnitId can be used.
			String queryLevelPath = unit.getLevelPath();

			return hrExpandRepository.listFirstLevelSuperiorEmployees(tenantId,
					Lists.newArrayList(queryLevelPath));
		}
		return null;
	}

	/**
	 * 根据单位Id获取部门，然后按部门层级路径获取对应的上级人员
	 *
	 * @param tenantId 租户Id
	 * @param unitIds 单位Id
	 * @return  人员列表
	 */
	@Override
	public List<EmployeeAggregateDTO> listEmployeeByUnitId(long tenantId, List<Long> unitIds) {
		List<UnitDTO> unitDTOS = unitRepository.listDepartmentByCondition(tenantId, unitIds, Constants.YES);
		if (CollectionUtils.isNotEmpty(unitDTOS)) {
			// Blank level paths are dropped and duplicates removed; for example paths "a", "a" and
			// "" give ["a"]. If every path is blank, the repository receives an empty list.
			List<String> levelPaths = unitDTOS.stream().filter(a -> StringUtils.isNotEmpty(a.getLevelPath()))
					.map(UnitDTO::getLevelPath).distinct().collect(Collectors.toList());
			return hrExpandRepository.listFirstLevelSuperiorEmployees(tenantId, levelPaths);
		}
		// Reached when no departments match the unit ids; the result is null, not an empty list.
		return null;
	}

	@Override
	public List<EmployeeAggregateDTO> getSplitEmployee(long tenantId, String employeeNums) {
		// Null or blank input returns an empty list without querying.
		if (StringUtils.isBlank(employeeNums)) {
			return Collections.emptyList();
		}
		// A string made only of commas, such as ",,", splits to an empty array because trailing
		// empty strings are dropped. The check below then returns an empty list.
		List<String> employeeNumList = Arrays.asList(employeeNums.trim().split(","));
		if (CollectionUtils.isNotEmpty(employeeNumList)) {
			return hrExpandRepository.listEmployees(tenantId, employeeNumList);
		}
		return Collections.emptyList();
	}

	/**
	 * 单位兼职负责人
	 *
	 * @param tenantId 租户Id
	 * @param unitId   单位Id
	 * @return 兼任负责人
	 */
	@Override
	public List<EmployeeAggregateDTO> getPartTimeLeader(long tenantId, Long unitId) {

		// 获取单位
		Unit unit = unitRepository.selectByPrimaryKey(unitId);
		if (unit != null) {
			String queryLevelPath = unit.getLevelPath();

			// Unlike getEmployeeByUnitId, this query takes the single path string rather than a
			// list.
			return hrExpandRepository.listPartTimeLeader(tenantId, queryLevelPath);
		}
		return null;
	}

	/**
	 * This method and the next three pass their arguments straight to HrExpandRepository with no
	 * checks or conversion.
	 */
	@Override
	public List<EmployeePositionDTO> getEmployeeWithPositionId(Long tenantId, List<Long> positionIds) {
		return hrExpandRepository.getEmployeeWithPositionId(tenantId, positionIds);
	}

	@Override
	public List<EmployeePositionDTO> getEmployeeWithParam(Long tenantId, List<Long> positionIds, List<Long> units, Boolean supervisorFlag) {
		return hrExpandRepository.getEmployeeWithParam(tenantId, positionIds, units, supervisorFlag);
	}

	@Override
	public List<EmployeePositionDTO> getEmployeeWithPositionCode(Long tenantId, List<String> positionCodes, String primaryPositionFlag) {
		return hrExpandRepository.getEmployeeWithPositionCode(tenantId, positionCodes, primaryPositionFlag);
	}

	@Override
	public List<EmployeePositionDTO> getEmployeeWithId(Long tenantId, List<Long> ids) {
		return hrExpandRepository.getEmployeeWithId(tenantId,ids);
	}

	@Override
	public List<EmployeeAggregateDTO> listEmpByUCodeAndPName(long tenantId, String unitCode, String positionName) {
		List<String> uniCodes = new ArrayList<>();
		// Both unitCode and positionName must be non-null; a null in either throws
		// NullPointerException at the trim calls.
		uniCodes.add(unitCode.trim());
		if (unitCode.contains(",")) {
			// With commas, the trimmed code is split; for example "U1,U2" becomes [U1, U2].
			// Without commas, the single trimmed code is used.
			uniCodes = Arrays.asList(unitCode.trim().split(","));
		}
		return hrExpandRepository.listEmpByUCodeAndPName(tenantId, uniCodes, positionName.trim());
	}

	@Override
	public List<EmployeeAggregateDTO> listEmpByUIdAndExtend(Long tenantId, String assetManageFlag,
															List<Long> unitIds) {
		return hrExpandRepository.listEmpByUIdAndExtend(tenantId, assetManageFlag, unitIds);
	}

}
