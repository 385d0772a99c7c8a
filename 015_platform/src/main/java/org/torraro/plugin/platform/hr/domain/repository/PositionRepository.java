package org.torraro.plugin.platform.hr.domain.repository;

import org.torraro.mybatis.base.BaseRepository;
import org.torraro.plugin.platform.hr.domain.entity.Position;

/**
 * 岗位资源库
 */
public interface PositionRepository extends BaseRepository<Position> {
}
