package org.torraro.plugin.platform.hr.infra.mapper;

import io.pelnetro.mybatis.common.BaseMapper;

import org.torraro.plugin.platform.hr.domain.entity.Employee;

/**
 * 员工Mapper
 */
public interface EmployeeMapper extends BaseMapper<Employee> {
}
