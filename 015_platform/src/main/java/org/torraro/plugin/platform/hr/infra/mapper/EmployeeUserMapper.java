/*
 * Extends the generic employee-user mapper with one query that returns joined rows; userId,
 * tenantId and enabledFlag are the @Param names the statement binds.
 */
package org.torraro.plugin.platform.hr.infra.mapper;

import io.pelnetro.mybatis.common.BaseMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.torraro.plugin.platform.hr.api.dto.EmployeeUserDTO;
import org.torraro.plugin.platform.hr.domain.entity.EmployeeUser;

/**
 * 员工用户关联Mapper
 */
public interface EmployeeUserMapper extends BaseMapper<EmployeeUser> {

    List<EmployeeUserDTO> listEmployeeUser(@Param("userId") Long userId, @Param("tenantId") Long tenantId, @Param("enabledFlag") Integer enabledFlag);
}
