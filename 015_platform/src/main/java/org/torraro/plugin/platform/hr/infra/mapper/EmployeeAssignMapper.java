/*
 * Adds one custom query to the generic assignment mapper; employeeIds is the @Param name the
 * mapped statement uses to bind the collection.
 */
package org.torraro.plugin.platform.hr.infra.mapper;

import io.pelnetro.mybatis.common.BaseMapper;

import java.util.Collection;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.torraro.plugin.platform.hr.api.dto.EmployeeAssignDTO;
import org.torraro.plugin.platform.hr.domain.entity.EmployeeAssign;

/**
 * 员工岗位分配Mapper
 */
public interface EmployeeAssignMapper extends BaseMapper<EmployeeAssign> {

    List<EmployeeAssignDTO> listRecentEmployeeAssign(@Param("employeeIds") Collection<Long> employeeIds);
}
