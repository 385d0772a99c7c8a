/*
 * Declares employee queries that return EmployeeExtendDTO rows, most of them scoped by tenant id.
 * It does not extend BaseRepository, so these methods are its whole contract. The unit-and-keyword
 * search comes in paged and unpaged forms. Each form also has an "All" variant that drops the
 * status and roleName filters, and the unpaged All variant drops employeeType as well. The unpaged
 * filtered form also takes a string tenant id and a project id list. Other methods look employees
 * up by id, number or mobile phone, and one returns HrUnit rows for a tenant's unit tree.
 */
package org.torraro.platform.domain.repository;

import io.pelnetro.core.domain.Page;

import java.util.List;

import org.torraro.platform.api.controller.dto.EmployeeExtendDTO;
import org.torraro.platform.domain.entity.EmployeeExtend;
import org.torraro.platform.domain.entity.HrUnit;

public interface EmployeeExtendRepository {

	Page<EmployeeExtendDTO> listEmployeeByUnitAndKeyword(Long tenantId, String keyword, Long unitId, Long parentUnitId,
			String employeeNum, String name, String mobile, String email, List<Long> unitIds, List<Long> positionIds,
			String employeeType, Boolean isEnable, List<String> status, List<String> roleName);
	Page<EmployeeExtendDTO> listEmployeeByUnitAndKeywordAll(Long tenantId, String keyword, Long unitId, Long parentUnitId,
			String employeeNum, String name, String mobile, String email, List<Long> unitIds, List<Long> positionIds,
			String employeeType, Boolean isEnable);

	List<EmployeeExtendDTO> listEmployeeByUnitAndKeywordNoPage(Long tenantId, String keyword, Long unitId, Long parentUnitId,
			String employeeNum, String name, String mobile, String email, List<Long> unitIds, List<Long> positionIds,
			String employeeType, Boolean isEnable, List<String> status, List<String> roleName,
			String tenantIdStr, List<String> projectIdList);

	List<EmployeeExtendDTO> listEmployeeByUnitAndKeywordAllNoPage(Long tenantId, String keyword, Long unitId, Long parentUnitId,
			String employeeNum, String name, String mobile, String email, List<Long> unitIds, List<Long> positionIds,
			Boolean isEnable);

	List<EmployeeExtendDTO> listEmployeeByIds(Long tenantId, List<Long> ids);
	
	/**
	 * Takes the same tenant and id list as listEmployeeByIds plus one roleName string.
	 */
	List<EmployeeExtendDTO> listEmployeeByIdsForExport(Long tenantId, List<Long> ids, String roleName);
	
	List<EmployeeExtend> listEmployeeExtendByIds(Long tenantId,List<Long> ids);

	/**
	 * Takes no tenant id, so the lookup is by mobile number alone and yields a single DTO.
	 */
	EmployeeExtendDTO findEmployeeByMobile(String mobilePhone);

	List<EmployeeExtendDTO> listAllEnableEmployee(Long tenantId, Integer isEnabled);
	
	List<EmployeeExtendDTO> listAllEnableEmployeeExtend(Long tenantId, Integer isEnabled);

	/**
	 * days is a primitive long, so callers cannot pass null for it.
	 */
	List<EmployeeExtendDTO> listRecentEmployee(Long tenantId,long days);
	
	List<EmployeeExtendDTO> listByEmployeeNums(Long tenantId,List<String> employeeNum);
	
	List<EmployeeExtendDTO> listByEmployeeIds(Long tenantId,List<Long> employeeNumIds);
    /**
     * 部长指定的代理 存在的情况
     * @param tenantId 企业ID
     * @param employeeNum 员工编号
     * @param unitCode 部门编码
     * @return 列表
     */
	List<EmployeeExtendDTO> findListEntrusts(Long tenantId, String employeeNum,String unitCode);
	
	/**
	 * 查询全量员工信息，员工类型不限，enabled不限
	 */
	List<EmployeeExtendDTO> listAll(EmployeeExtendDTO employee);

    /**
     * Returns the tree as a flat List of HrUnit, narrowed by unitName and unitCode.
     */
    List<HrUnit> queryWholeHrUnitTreeByTenantId(Long tenantId, String unitName, String unitCode);

}
