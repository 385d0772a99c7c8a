/*
 * A Spring service for country-currency links that passes each call to CountryCurrencyRepository.
 * The paged methods run the repository query inside a lambda so that PageHelper applies the paging
 * and sorting from pageRequest to that query.
 */
package org.torraro.platform.app.service.impl;

import io.pelnetro.core.domain.Page;
import io.pelnetro.mybatis.pagehelper.PageHelper;
import io.pelnetro.mybatis.pagehelper.domain.PageRequest;

import java.util.List;

import org.torraro.platform.api.controller.dto.CountryCurrencyDTO;
import org.torraro.platform.app.service.CountryCurrencyService;
import org.torraro.platform.domain.entity.CountryCurrency;
import org.torraro.platform.domain.repository.CountryCurrencyRepository;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 国家货币 服务实现类
 *
 */
@Service
public class CountryCurrencyServiceImpl implements CountryCurrencyService {
    @Autowired
    private CountryCurrencyRepository countryCurrencyRepository;

    @Override
    public Page<CountryCurrency> selectList(PageRequest pageRequest, CountryCurrency countryCurrency) {
        return PageHelper.doPageAndSort(pageRequest, () -> countryCurrencyRepository.selectList(countryCurrency));
    }

    @Override
    public void saveData(List<CountryCurrency> countryCurrencys) {
        // Replaces every link of one country: it deletes by the first element's country id, then
        // inserts the whole list. All elements are assumed to share that country. An empty list
        // throws IndexOutOfBoundsException at get(0). The method declares no transaction, so the
        // delete and insert are atomic only inside a caller's transaction.
        countryCurrencyRepository.delCountryCurrency(countryCurrencys.get(0).getCountryId());
        countryCurrencyRepository.batchInsertSelective(countryCurrencys);
    }

    @Override
    public void saveData(CountryCurrency countryCurrency) {
        countryCurrencyRepository.insert(countryCurrency);
    }

    @Override
    public List<CountryCurrencyDTO> getCountryCurrency(CountryCurrency countryCurrency) {
        return countryCurrencyRepository.getCountryCurrency(countryCurrency);
    }

    @Override
    public Page<CountryCurrencyDTO> pageDetail(PageRequest pageRequest, CountryCurrency countryCurrency) {
        // Unlike selectList, this returns DTO rows from the getCountryCurrency query, paged the
        // same way.
        return PageHelper.doPageAndSort(pageRequest, () -> countryCurrencyRepository.getCountryCurrency(countryCurrency));
    }
}
