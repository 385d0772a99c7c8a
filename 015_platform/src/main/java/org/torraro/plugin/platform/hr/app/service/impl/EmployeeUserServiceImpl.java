/*
 * Thin service over EmployeeUserRepository. One method reads the employee linked to a user within
 * a tenant. The other inserts many employee-user links in a single transaction that rolls back on
 * any exception.
 */
package org.torraro.plugin.platform.hr.app.service.impl;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.torraro.plugin.platform.hr.api.dto.EmployeeUserDTO;
import org.torraro.plugin.platform.hr.app.service.EmployeeUserService;
import org.torraro.plugin.platform.hr.domain.entity.EmployeeUser;
import org.torraro.plugin.platform.hr.domain.repository.EmployeeUserRepository;

/**
 * 员工用户关联应用服务实现
 */
@Service
public class EmployeeUserServiceImpl implements EmployeeUserService {

    @Autowired
    private EmployeeUserRepository employeeUserRepository;

    @Override
    public EmployeeUserDTO getEmployee(Long userId, Long tenantId, Integer enabledFlag) {
        List<EmployeeUserDTO> employees = employeeUserRepository.listEmployeeUser(userId, tenantId, enabledFlag);
        // When several rows match, only the first one in repository order is returned; when none
        // match, the result is null.
        return employees.isEmpty() ? null : employees.get(0);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public List<EmployeeUser> batchInsertEmployees(List<EmployeeUser> employeeUsers) {
        // Runs inside this method's transaction, so a failure on one row also rolls back the rows
        // already inserted during the same call.
        return employeeUserRepository.batchInsertSelective(employeeUsers);
    }
}
