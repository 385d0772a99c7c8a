/*
 * Declares the employee queries and exports: keyword and unit searches that page results,
 * full-tenant lists, lookups by mobile, number or id, a unit tree for a tenant, and export to the
 * servlet response. Most methods take the tenant id first, and the paged ones take a PageRequest.
 */
package org.torraro.platform.app.service;

import io.pelnetro.core.domain.Page;
import io.pelnetro.mybatis.pagehelper.domain.PageRequest;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.torraro.platform.api.controller.dto.EmployeeExtendDTO;
import org.torraro.platform.api.controller.dto.EmployeeExtendExportVO;
import org.torraro.platform.api.controller.dto.UnitExtendDTO;
import org.torraro.platform.domain.entity.HrUnit;

/**
 * 员工(Employee)扩展 应用服务
 */
public interface EmployeeExtendService {

	/**
	 * 查询本部门及下级员工，同时包含员工拆借信息
	 *
	 * @param returnType    返回拆借员工类型
	 * @param keyword       需要查询的关键字
	 */
	Page<EmployeeExtendDTO> listEmployeeByUnitAndKeyword(Long tenantId, String keyword, Long unitId, Long parentUnitId,
														 String flexUnitId, String exEmpId, String employeeNums, String includePositions, PageRequest pageRequest, List<Long> employees, List<Long> picEmployees,
														 String returnType, Boolean includeChildren, Boolean enabledFlag, List<String> includeUnitTypes
													 ,List<String> excludeUnitTypes);

	/**
	 * Takes the same parameters as listEmployeeByUnitAndKeyword, except returnType and the include
	 * and exclude unit type lists.
	 */
	Page<EmployeeExtendDTO> listEmployeeByUnitAndKeywordAll(Long tenantId, String keyword, Long unitId, Long parentUnitId,
			String flexUnitId, String exEmpId, String employeeNums, String includePositions, PageRequest pageRequest, List<Long> employees, List<Long> picEmployees, Boolean includeChildren, Boolean enabledFlag);

	List<HrUnit> listWholeHrUnitTreeOfTenant(Long tenantId, String flexUnitId, String exUnitId);

	List<EmployeeExtendExportVO> export(Long tenantId, List<Long> employeeIds, HttpServletResponse response);

	/**
	 * Adds a language code and the servlet request to the parameters of export.
	 */
	List<EmployeeExtendExportVO> exportData(Long tenantId, List<Long> employeeIds, String lang, HttpServletRequest request, HttpServletResponse response);

	EmployeeExtendDTO findEmployeeByMobile(String mobile);

	/**
	 * These three methods share one signature, a tenant id and an Integer position role flag; only
	 * the method name tells them apart here.
	 */
	List<EmployeeExtendDTO> listAllEnableEmployee(Long tenantId, Integer employeePositionRoleFlag);

	List<EmployeeExtendDTO> listAllEnableEmployeeExtend(Long tenantId, Integer employeePositionRoleFlag);

	List<EmployeeExtendDTO> listAllEmployeeWithUnit(Long tenantId, Integer employeePositionRoleFlag);

	/**
	 * recentDays is a primitive long, so callers must pass a number and cannot pass null.
	 */
	List<EmployeeExtendDTO> listRecentEmployee(Long tenantId, long recentDays);

	List<UnitExtendDTO> listEmployeeUnit(Long employeeId, Long tenantId);

	List<EmployeeExtendDTO> listByEmployeeNums(Long tenantId, List<String> employeeNums);

    List<EmployeeExtendDTO> listByEmployeeIds(Long tenantId, List<Long> employeeIds);

	/**
	 * 获取指定部门下员工的代理
	 */
	List<EmployeeExtendDTO> findListEntrusts(Long organizationId, String unvirtualizedIds, String bizCode);
	/**
	 * listAll and listAllByPage take the same EmployeeExtendDTO as their filter; the second adds
	 * paging.
	 */
	List<EmployeeExtendDTO> listAll(EmployeeExtendDTO core);
	Page<EmployeeExtendDTO> listAllByPage(EmployeeExtendDTO core, PageRequest pageRequest);
}
