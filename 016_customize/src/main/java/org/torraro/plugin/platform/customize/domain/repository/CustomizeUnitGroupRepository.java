package org.torraro.plugin.platform.customize.domain.repository;


import org.torraro.mybatis.base.BaseRepository;
import org.torraro.plugin.platform.customize.domain.entity.UnitGroup;

/**
 * 个性化单元组资源库
 */
public interface CustomizeUnitGroupRepository extends BaseRepository<UnitGroup> {
}
