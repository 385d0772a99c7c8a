/*
 * Reads employee, position and superior data for a tenant through HrExpandMapper, mostly by
 * passing arguments straight through. Two methods share one superior-employee query, told apart by
 * a YES or NO flag, and both call EmployeeSecurityUtil.open() right before it, which the other
 * methods do not.
 */
package org.torraro.platform.domain.repository.impl;

import com.google.common.collect.Lists;

import java.util.List;

import javax.annotation.Resource;

import org.torraro.platform.api.controller.dto.EmployeePositionDTO;
import org.torraro.platform.domain.repository.HrExpandRepository;
import org.torraro.platform.infra.custom.Constants;
import org.torraro.platform.infra.mapper.HrExpandMapper;
import org.torraro.plugin.platform.hr.api.dto.EmployeeAggregateDTO;
import org.torraro.plugin.platform.hr.infra.utils.EmployeeSecurityUtil;
import org.springframework.stereotype.Component;

@Component
public class HrExpandRepositoryImpl implements HrExpandRepository {

    @Resource
    private HrExpandMapper hrExpandMapper;

    @Override
    public List<EmployeeAggregateDTO> listFirstLevelSuperiorEmployees(Long tenantId, List<String> levelPaths) {
        EmployeeSecurityUtil.open();
        // Passes Constants.YES as the third argument. listPartTimeLeader runs the same mapper
        // query with Constants.NO.
        return this.hrExpandMapper.listFirstLevelSuperiorEmployees(tenantId, levelPaths, Constants.YES);
    }

    @Override
    public List<EmployeeAggregateDTO> listEmployees(Long tenantId, List<String> employeeNumList) {
        return this.hrExpandMapper.listEmployees(tenantId, employeeNumList);
    }

    @Override
    public List<EmployeeAggregateDTO> listPartTimeLeader(Long tenantId, String levelPath) {
        EmployeeSecurityUtil.open();
        // Wraps the single level path in a one-element list so it fits the list-based query.
        return this.hrExpandMapper.listFirstLevelSuperiorEmployees(tenantId, Lists.newArrayList(levelPath), Constants.NO);
    }

    @Override
    public List<EmployeePositionDTO> getEmployeeWithPositionId(Long tenantId, List<Long> positionIds) {
        return this.hrExpandMapper.getEmployeeWithPositionId(tenantId,positionIds);
    }

    @Override
    public List<EmployeePositionDTO> getEmployeeWithPositionCode(Long tenantId, List<String> positionCodes, String primaryPositionFlag) {
        return this.hrExpandMapper.getEmployeeWithPositionCode(tenantId,positionCodes,primaryPositionFlag);
    }

    @Override
    public List<EmployeePositionDTO> getEmployeeWithParam(Long tenantId, List<Long> positionIds, List<Long> units, Boolean primaryPositionFlag) {
        // A null flag becomes false, so the mapper always receives true or false for
        // primaryPositionFlag.
        if (null == primaryPositionFlag){
            primaryPositionFlag = false;
        }
        return this.hrExpandMapper.getEmployeeWithParam(tenantId,positionIds,units,primaryPositionFlag);
    }

    @Override
    public List<EmployeePositionDTO> getEmployeeWithId(Long tenantId, List<Long> employeeIds) {
        return this.hrExpandMapper.getEmployeeWithId(tenantId,employeeIds);
    }

    @Override
    public List<EmployeeAggregateDTO> listEmpByUCodeAndPName(long tenantId, List<String> unitCodes, String positionName) {
        return this.hrExpandMapper.listEmpByUCodeAndPName(tenantId,unitCodes,positionName);
    }

    @Override
    public List<EmployeeAggregateDTO> listEmpByUIdAndExtend(Long tenantId, String attribute1, List<Long> unitIds) {
        return this.hrExpandMapper.listEmpByUIdAndExtend(tenantId,attribute1,unitIds);
    }
}
