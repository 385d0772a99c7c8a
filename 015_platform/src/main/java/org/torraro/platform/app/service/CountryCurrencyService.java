/*
 * Declares the operations on country-currency records: a paged query returning entities, saving
 * either a list or a single entity, and lookups returning DTOs as a full list or as a page, each
 * filtered by a CountryCurrency example.
 */
package org.torraro.platform.app.service;

import io.pelnetro.core.domain.Page;
import io.pelnetro.mybatis.pagehelper.domain.PageRequest;

import java.util.List;

import org.torraro.platform.api.controller.dto.CountryCurrencyDTO;
import org.torraro.platform.domain.entity.CountryCurrency;

/**
 * 币种国家(CountryCurrency) 应用服务
 *
 */
public interface CountryCurrencyService {

    /**
     * 查询属性列表
     *
     * @param pageRequest      分页参数
     * @param countryCurrency 查询条件
     * @return 返回值
     */
    Page<CountryCurrency> selectList(PageRequest pageRequest, CountryCurrency countryCurrency);

    void saveData(List<CountryCurrency> countryCurrencyList);

    void saveData(CountryCurrency countryCurrency);

    List<CountryCurrencyDTO> getCountryCurrency(CountryCurrency obj);

    Page<CountryCurrencyDTO> pageDetail(PageRequest pageRequest, CountryCurrency obj);


}
