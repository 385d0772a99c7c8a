package org.torraro.platform.domain.repository.impl;

import org.torraro.mybatis.base.impl.BaseRepositoryImpl;
import org.torraro.platform.domain.entity.Region;
import org.torraro.platform.domain.repository.RegionRepository;
import org.springframework.stereotype.Component;

/**
 * 地区资源库默认实现
 */
@Component
public class RegionRepositoryImpl extends BaseRepositoryImpl<Region> implements RegionRepository {
}
