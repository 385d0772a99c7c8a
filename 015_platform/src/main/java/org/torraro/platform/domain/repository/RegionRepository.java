package org.torraro.platform.domain.repository;

import org.torraro.mybatis.base.BaseRepository;
import org.torraro.platform.domain.entity.Region;

/**
 * 地区资源库
 */
public interface RegionRepository extends BaseRepository<Region> {
}
