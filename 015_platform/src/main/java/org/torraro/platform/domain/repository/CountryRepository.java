package org.torraro.platform.domain.repository;

import org.torraro.mybatis.base.BaseRepository;
import org.torraro.platform.domain.entity.Country;

/**
 * 国家资源库
 */
public interface CountryRepository extends BaseRepository<Country> {
}
