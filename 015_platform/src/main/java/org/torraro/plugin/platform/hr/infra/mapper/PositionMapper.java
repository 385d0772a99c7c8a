package org.torraro.plugin.platform.hr.infra.mapper;

import io.pelnetro.mybatis.common.BaseMapper;

import org.torraro.plugin.platform.hr.domain.entity.Position;

/**
 * 岗位Mapper
 */
public interface PositionMapper extends BaseMapper<Position> {
}
