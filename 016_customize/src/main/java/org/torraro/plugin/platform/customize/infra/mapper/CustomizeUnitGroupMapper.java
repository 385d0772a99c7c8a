package org.torraro.plugin.platform.customize.infra.mapper;


import io.pelnetro.mybatis.common.BaseMapper;
import org.torraro.plugin.platform.customize.domain.entity.UnitGroup;

/**
 * 个性化单元组 Mapper
 */
public interface CustomizeUnitGroupMapper extends BaseMapper<UnitGroup> {
}
