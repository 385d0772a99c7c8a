package org.torraro.plugin.platform.hr.app.service;

import java.util.List;

import org.torraro.plugin.platform.hr.api.dto.EmployeeDTO;
import org.torraro.plugin.platform.hr.domain.entity.Employee;

/**
 * 员工应用服务
 */
public interface EmployeeService {

    /**
     * 员工及其岗位分配
     *
     * @param tenantId    租户ID
     * @param employeeId  员工ID
     * @param enabledFlag 启用标识，为空不限
     * @return 员工，不存在为 null
     */
    Employee queryEmployee(Long tenantId, Long employeeId, Integer enabledFlag);

    /**
     * 员工列表及其岗位分配
     *
     * @param tenantId    租户ID
     * @param employeeIds 员工ID
     * @param enabledFlag 启用标识，为空不限
     * @return 员工
     */
    List<Employee> listEmployeeByIds(Long tenantId, List<Long> employeeIds, Integer enabledFlag);

    /**
     * 新建员工及其部门岗位分配
     *
     * @param tenantId    租户ID
     * @param employeeDTO 员工信息
     * @return 带员工ID的员工信息
     */
    EmployeeDTO insertEmployeeDetail(Long tenantId, EmployeeDTO employeeDTO);
}
