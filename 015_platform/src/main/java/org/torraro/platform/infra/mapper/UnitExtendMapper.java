/*
 * MyBatis mapper for organization units, adding a filtered listing of all units.
 */
package org.torraro.platform.infra.mapper;

import io.pelnetro.mybatis.common.BaseMapper;

import java.util.List;

import org.torraro.platform.api.controller.dto.UnitDto;
import org.torraro.platform.api.controller.dto.UnitQueryDTO;
import org.torraro.platform.domain.entity.UnitExtend;

/**
 * <p>
 * 组织表 Mapper 接口
 * </p>
 */
public interface UnitExtendMapper extends BaseMapper<UnitExtend> {

    /**
     * Takes a query DTO and returns UnitDto rows rather than UnitExtend entities.
     */
    List<UnitDto> allUnit(UnitQueryDTO dto);

}
