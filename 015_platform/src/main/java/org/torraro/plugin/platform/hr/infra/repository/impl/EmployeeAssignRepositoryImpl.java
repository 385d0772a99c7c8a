/*
 * Repository for employee assignments that inherits generic CRUD from BaseRepositoryImpl and adds
 * one query by passing it straight to EmployeeAssignMapper. HrConfiguration's component scan picks
 * up this package, and its mapper scan provides the mapper bean injected here.
 */
package org.torraro.plugin.platform.hr.infra.repository.impl;

import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.torraro.plugin.platform.hr.api.dto.EmployeeAssignDTO;
import org.torraro.plugin.platform.hr.infra.mapper.EmployeeAssignMapper;
import org.springframework.stereotype.Component;
import org.torraro.mybatis.base.impl.BaseRepositoryImpl;
import org.torraro.plugin.platform.hr.domain.entity.EmployeeAssign;
import org.torraro.plugin.platform.hr.domain.repository.EmployeeAssignRepository;

/**
 * 员工岗位分配资源库实现
 */
@Component
public class EmployeeAssignRepositoryImpl extends BaseRepositoryImpl<EmployeeAssign> implements EmployeeAssignRepository {

    @Autowired
    private EmployeeAssignMapper employeeAssignMapper;

    @Override
    public List<EmployeeAssignDTO> listRecentEmployeeAssign(Collection<Long> employeeIds) {
        // No filtering or empty-input check here; EmployeeServiceImpl only calls this with a
        // non-empty list of IDs it has just loaded.
        return employeeAssignMapper.listRecentEmployeeAssign(employeeIds);
    }
}
