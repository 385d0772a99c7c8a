/*
 * Reads and deletes country currency records by passing calls to CountryCurrencyMapper, which
 * Spring injects through @Resource. Lookup by id reuses the mapper's general condition query
 * rather than a separate statement.
 */
package org.torraro.platform.domain.repository.impl;

import java.util.List;

import javax.annotation.Resource;

import org.torraro.mybatis.base.impl.BaseRepositoryImpl;
import org.torraro.platform.api.controller.dto.CountryCurrencyDTO;
import org.torraro.platform.domain.entity.CountryCurrency;
import org.torraro.platform.domain.repository.CountryCurrencyRepository;
import org.torraro.platform.infra.mapper.CountryCurrencyMapper;
import org.springframework.stereotype.Component;

/**
 * 国家货币定义资源库默认实现
 *
 */
@Component
public class CountryCurrencyRepositoryImpl extends BaseRepositoryImpl<CountryCurrency> implements CountryCurrencyRepository {
    @Resource
    private CountryCurrencyMapper countryCurrencyMapper;

    @Override
    public List<CountryCurrency> selectList(CountryCurrency condition) {
        return countryCurrencyMapper.selectList(condition);
    }

    @Override
    public CountryCurrency selectByPrimary(Long id) {
        // Builds a probe entity with only the id set and runs the condition query. An empty result
        // gives null, and if several rows match, the first one in query order is returned.
        CountryCurrency countryCurrency = new CountryCurrency();
        countryCurrency.setId(id);
        List<CountryCurrency> countryCurrencys = countryCurrencyMapper.selectList(countryCurrency);
        if (countryCurrencys.size() == 0) {
            return null;
        } else {
            return countryCurrencys.get(0);
        }
    }

    @Override
    public int delCountryCurrency(Long countryId) {
        // Returns the mapper's count of affected rows for the given country id.
        return countryCurrencyMapper.delCountryCurrency(countryId);
    }

    @Override
    public List<CountryCurrencyDTO> getCountryCurrency(CountryCurrency countryCurrency) {
        return countryCurrencyMapper.getCountryCurrency(countryCurrency);
    }
}
