package org.torraro.plugin.platform.hr.infra.repository.impl;

import org.springframework.stereotype.Component;
import org.torraro.mybatis.base.impl.BaseRepositoryImpl;
import org.torraro.plugin.platform.hr.domain.entity.Position;
import org.torraro.plugin.platform.hr.domain.repository.PositionRepository;

/**
 * 岗位资源库实现
 */
@Component
public class PositionRepositoryImpl extends BaseRepositoryImpl<Position> implements PositionRepository {
}
