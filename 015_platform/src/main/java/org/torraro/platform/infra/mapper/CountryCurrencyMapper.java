/*
 * MyBatis mapper for country-to-currency rows, adding example-filtered lookups and a delete by
 * country to BaseMapper's generic CRUD.
 */
package org.torraro.platform.infra.mapper;

import io.pelnetro.mybatis.common.BaseMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.torraro.platform.api.controller.dto.CountryCurrencyDTO;
import org.torraro.platform.domain.entity.CountryCurrency;

/**
 * 国家对应的币种表
 *
 */
public interface CountryCurrencyMapper extends BaseMapper<CountryCurrency> {
    List<CountryCurrency> selectList(CountryCurrency countryCurrency);


    List<CountryCurrencyDTO> getCountryCurrency(CountryCurrency countryCurrency);
    
    int delCountryCurrency(@Param("countryId") Long countryId);

}
