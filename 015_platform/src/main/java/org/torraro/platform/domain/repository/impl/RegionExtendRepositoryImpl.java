package org.torraro.platform.domain.repository.impl;

import org.torraro.mybatis.base.impl.BaseRepositoryImpl;
import org.torraro.platform.domain.entity.RegionExtendEntity;
import org.torraro.platform.domain.repository.RegionExtendRepository;
import org.springframework.stereotype.Component;

/**
 * 用于 Region 的复杂查询操作
 */
@Component
public class RegionExtendRepositoryImpl extends BaseRepositoryImpl<RegionExtendEntity> implements RegionExtendRepository {

}
