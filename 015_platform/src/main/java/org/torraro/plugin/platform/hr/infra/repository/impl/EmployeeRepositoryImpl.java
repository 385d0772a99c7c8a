package org.torraro.plugin.platform.hr.infra.repository.impl;

import org.springframework.stereotype.Component;
import org.torraro.mybatis.base.impl.BaseRepositoryImpl;
import org.torraro.plugin.platform.hr.domain.entity.Employee;
import org.torraro.plugin.platform.hr.domain.repository.EmployeeRepository;

/**
 * 员工资源库实现
 */
@Component
public class EmployeeRepositoryImpl extends BaseRepositoryImpl<Employee> implements EmployeeRepository {
}
