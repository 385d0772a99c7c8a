/*
 * MyBatis mapper for region rows, adding a sub-region lookup.
 */
package org.torraro.platform.infra.mapper;

import io.pelnetro.mybatis.common.BaseMapper;

import java.util.List;

import org.torraro.platform.domain.entity.RegionExtendEntity;

/**
 * <p>
 * 地区表 Mapper 接口
 * </p>
 */
public interface RegionExtendMapper extends BaseMapper<RegionExtendEntity> {

    /**
     * source is a primitive long and can never be null, unlike the other three arguments.
     */
    List<RegionExtendEntity> selectSubNodeRegion(Long regionId, long source, Long tenant, Integer level);
}
