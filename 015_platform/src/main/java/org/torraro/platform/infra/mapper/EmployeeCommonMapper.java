package org.torraro.platform.infra.mapper;

import io.pelnetro.mybatis.common.BaseMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.torraro.platform.domain.entity.EmployeeCommon;

/**
 *  员工表
 */
public interface EmployeeCommonMapper extends BaseMapper<EmployeeCommon> {
    /**
     * 查询租户下员工
     */
    List<EmployeeCommon> selectList(Long tenantId, List<String> employeeNums);

    /**
     * 查询员工对应tenantNum
     */
    String getTenantNum(@Param("tenantId") Long id);
}
