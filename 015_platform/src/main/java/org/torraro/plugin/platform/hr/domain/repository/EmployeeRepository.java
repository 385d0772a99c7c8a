package org.torraro.plugin.platform.hr.domain.repository;

import org.torraro.mybatis.base.BaseRepository;
import org.torraro.plugin.platform.hr.domain.entity.Employee;

/**
 * 员工资源库
 */
public interface EmployeeRepository extends BaseRepository<Employee> {
}
