package org.torraro.platform.domain.repository.impl;

import org.torraro.mybatis.base.impl.BaseRepositoryImpl;
import org.torraro.platform.domain.entity.Country;
import org.torraro.platform.domain.repository.CountryRepository;
import org.springframework.stereotype.Component;

/**
 * 国家资源库默认实现
 */
@Component
public class CountryRepositoryImpl extends BaseRepositoryImpl<Country> implements CountryRepository {
}
