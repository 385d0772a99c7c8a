package org.torraro.platform.app.service;

import io.pelnetro.core.domain.Page;
import io.pelnetro.mybatis.pagehelper.domain.PageRequest;

import java.util.List;
import java.util.Set;

import org.torraro.platform.api.controller.dto.CountryDTO;

/**
 * 国家词汇(Country)扩展 应用服务
 *
 */
public interface CountryExtendService {

	/**
     * 分页查询全部的国家及国家下的语言（多语言）
     * @param tenantId
     * @param lang
     * @param enabledFlag
     * @param pageRequest
     * @return
     */
    Page<CountryDTO> pageCountryByCondition(Long tenantId, String lang, Integer enabledFlag, PageRequest pageRequest);

    /**
     * 查询过滤条件下的所有国家及国家下的语言（多语言）
     * @param tenantId
     * @param lang
     * @param enabledFlag
     * @return
     */
    List<CountryDTO> listCountryByCondition(Long tenantId, String lang, Integer enabledFlag);

    /**
     * 根据国家ID查询
     * @param countryId
     * @return
     */
    CountryDTO queryCountry(long countryId);

	/**
	 * 根据国家ID查询,含多语言
	 * @param countryIds
	 * @return
	 */
	List<CountryDTO> listCountry(List<Long> countryIds);

	/**
	 * 创建国家数据(含多语言)
	 * @param countryDTO
	 * @return
	 */
	CountryDTO createCountry(CountryDTO countryDTO);

	/**
	 * 更新国家的数据(含多语言)
	 * @param countryDTO
	 * @return
	 */
	CountryDTO updateCountry(CountryDTO countryDTO);

	/**
	 * 批量失效国家(含多语言)
	 * @param countries 待失效的国家
	 * @return 失效命令结果
	 */
	List<CountryDTO> batchDisableCountry(List<CountryDTO> countries);


	/**
	 * Takes a Set, so duplicate keys collapse before the lookup, unlike listCountry, which takes a
	 * List. queryCountry takes a primitive long, so a null id cannot reach it at all.
	 */
	List<CountryDTO> queryCountryByPrimaryKeys(Set<Long> primaryKeys);
}
