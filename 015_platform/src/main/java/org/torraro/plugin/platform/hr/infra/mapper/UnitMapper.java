/*
 * Generic unit mapper plus one query by tenant, unit IDs and flag; the @Param names tenantId,
 * unitIds and enabledFlag are what the statement binds.
 */
package org.torraro.plugin.platform.hr.infra.mapper;

import io.pelnetro.mybatis.common.BaseMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.torraro.plugin.platform.hr.api.dto.UnitDTO;
import org.torraro.plugin.platform.hr.domain.entity.Unit;

/**
 * 组织Mapper
 */
public interface UnitMapper extends BaseMapper<Unit> {

    List<UnitDTO> listDepartmentByCondition(@Param("tenantId") Long tenantId, @Param("unitIds") List<Long> unitIds, @Param("enabledFlag") Long enabledFlag);
}
