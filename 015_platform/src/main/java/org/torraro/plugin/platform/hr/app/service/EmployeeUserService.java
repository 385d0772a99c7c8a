package org.torraro.plugin.platform.hr.app.service;

import java.util.List;

import org.torraro.plugin.platform.hr.api.dto.EmployeeUserDTO;
import org.torraro.plugin.platform.hr.domain.entity.EmployeeUser;

/**
 * 员工用户关联应用服务
 */
public interface EmployeeUserService {

    /**
     * 用户在租户下的员工
     *
     * @param userId      用户ID
     * @param tenantId    租户ID
     * @param enabledFlag 员工启用标识，为空不限
     * @return 员工，没有为 null
     */
    EmployeeUserDTO getEmployee(Long userId, Long tenantId, Integer enabledFlag);

    /**
     * 批量关联员工与用户
     *
     * @param employeeUsers 关联
     * @return 关联
     */
    List<EmployeeUser> batchInsertEmployees(List<EmployeeUser> employeeUsers);
}
