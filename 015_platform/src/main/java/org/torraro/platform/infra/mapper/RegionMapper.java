package org.torraro.platform.infra.mapper;

import io.pelnetro.mybatis.common.BaseMapper;

import org.torraro.platform.domain.entity.Region;

/**
 * 地区表 Mapper
 */
public interface RegionMapper extends BaseMapper<Region> {
}
