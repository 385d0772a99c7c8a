/*
 * Declares custom employee lookups, each taking a tenant id, that return either
 * EmployeeAggregateDTO or EmployeePositionDTO lists. Callers filter by employee or supervisor
 * numbers, unit ids or codes, position ids, codes or name, an enabled flag, or an extend value.
 * The interface does not extend BaseRepository.
 */
package org.torraro.platform.domain.repository;

import java.util.List;

import org.torraro.platform.api.controller.dto.EmployeePositionDTO;
import org.torraro.plugin.platform.hr.api.dto.EmployeeAggregateDTO;

public interface HrExpandRepository {


    /**
     * 查询所有员工一级上级
     * supervisorName一级上级user_name,superiorName一级上级名，supervisorNum为一级上级编号
     */
    List<EmployeeAggregateDTO> listFirstLevelSuperiorEmployees(Long tenantId, List<String> supervisorNum);
        
    /**
     * 查询指定员工
     * supervisorName上级user_name,superiorName上级名，supervisorNum为一级上级编号
     */
    List<EmployeeAggregateDTO> listEmployees(Long tenantId, List<String> employeeNum);

    /**
     * Takes a single unit code, unlike the list-based lookups around it.
     */
    List<EmployeeAggregateDTO> listPartTimeLeader(Long tenantId, String unitCode);

    // ----core定制查询员工
    /**
     * 根据岗位id列表查询员工列表
     *
     * @param tenantId   租户ID
     * @param positionIds     岗位id列表
     * @return 员工列表
     */
    List<EmployeePositionDTO> getEmployeeWithPositionId(Long tenantId, List<Long> positionIds);

    /**
     * Combines unit ids, position ids and a Boolean enabled flag in one query.
     */
    List<EmployeePositionDTO> getEmployeeWithParam(Long tenantId, List<Long> unitIds, List<Long> positionIds, Boolean enabled);


    List<EmployeePositionDTO> getEmployeeWithPositionCode(Long tenantId,
                                                                  List<String> positionCodes,
                                                                  String fullPathCode);

    // 根据部门编码 + 岗位名称，找人
    List<EmployeeAggregateDTO> listEmpByUCodeAndPName(long tenantId, List<String> unitCodes, String positionName);

    /**
     * Looks employees up by the approvers id list and returns EmployeePositionDTO rows.
     */
    List<EmployeePositionDTO> getEmployeeWithId(Long tenantId, List<Long> approvers);


    /**
     *根据unitIds和业务数据的extend_value取基础数据level_path=extend_value/100
     */
    List<EmployeeAggregateDTO> listEmpByUIdAndExtend(Long tenantId, String extendValue, List<Long> unitIds);
}
