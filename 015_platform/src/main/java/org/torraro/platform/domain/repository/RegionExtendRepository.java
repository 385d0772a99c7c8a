/*
 * Inherits all RegionExtendEntity access from BaseRepository and adds no methods.
 */
package org.torraro.platform.domain.repository;

import org.torraro.mybatis.base.BaseRepository;
import org.torraro.platform.domain.entity.RegionExtendEntity;

public interface RegionExtendRepository extends BaseRepository<RegionExtendEntity> {

}
