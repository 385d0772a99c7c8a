/*
 * MyBatis mapper for employee lookups, bound to HrExpandDTO. It selects employees by unit codes,
 * unit ids, position ids or codes, or employee ids, always scoped by tenant. It returns either
 * EmployeeAggregateDTO or EmployeePositionDTO lists.
 */
package org.torraro.platform.infra.mapper;

import io.pelnetro.mybatis.common.BaseMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.torraro.platform.api.controller.dto.EmployeePositionDTO;
import org.torraro.platform.api.controller.dto.HrExpandDTO;
import org.torraro.plugin.platform.hr.api.dto.EmployeeAggregateDTO;

/**
 * <p>
 * 人员扩展表 Mapper 接口
 * </p>
 */
public interface HrExpandMapper extends BaseMapper<HrExpandDTO> {

    List<EmployeeAggregateDTO> listFirstLevelSuperiorEmployees(Long tenantId, List<String> unitCodes, Long dataRuleFlag);

    List<EmployeeAggregateDTO> listEmployees(Long tenantId, List<String> unitCodes);

    List<EmployeePositionDTO> getEmployeeWithPositionId(@Param("tenantId") Long tenantId, @Param("positionIds") List<Long> positionIds);

    /**
     * primaryPositionFlag is passed as a String, not a Boolean.
     */
    List<EmployeePositionDTO> getEmployeeWithPositionCode(@Param("tenantId") Long tenantId, @Param("positionCodes") List<String> positionCodes, @Param("primaryPositionFlag") String primaryPositionFlag);

    /**
     * supervisorFlag is a Boolean, so null is possible alongside true and false.
     */
    List<EmployeePositionDTO> getEmployeeWithParam(@Param("tenantId") Long tenantId,
                                                   @Param("positionIds") List<Long> positionIds,
                                                   @Param("unitIds") List<Long> unitIds,
                                                   @Param("supervisorFlag") Boolean supervisorFlag);

    List<EmployeeAggregateDTO> listEmpByUCodeAndPName(Long tenantId, @Param("unitCodes") List<String> unitCodes, @Param("positionName") String positionName);

    List<EmployeePositionDTO> getEmployeeWithId(@Param("tenantId") Long tenantId, @Param("ids") List<Long> ids);

    /**
     * assetManageFlag is a String filter combined with a list of unit ids.
     */
    List<EmployeeAggregateDTO> listEmpByUIdAndExtend(@Param("tenantId") Long tenantId, @Param("assetManageFlag") String assetManageFlag, @Param("unitIds") List<Long> unitIds);
}
