/*
 * MyBatis mapper bound to CountryDTO itself, listing countries by tenant, text condition and
 * enabled flag, or by id collections.
 */
package org.torraro.platform.infra.mapper;

import io.pelnetro.mybatis.common.BaseMapper;

import java.util.List;
import java.util.Set;

import org.apache.ibatis.annotations.Param;
import org.torraro.platform.api.controller.dto.CountryDTO;

/**
 * <p>
 * 国家表 Mapper 接口
 * </p>
 */
public interface CountryExtendMapper extends BaseMapper<CountryDTO> {
    /**
     * 得到所有的国家
     */
    List<CountryDTO> listCountryByConditionAll(@Param("tenantId") Long tenantId, @Param("condition") String condition, @Param("enabledFlag")Integer enabledFlag);

    /**
     * 根据主键查询数据
     */
    List<CountryDTO> selectByPrimaryKeyList(@Param("ids") List<Long> ids);

    /**
     * Takes a Set, so duplicate ids collapse before querying, unlike selectByPrimaryKeyList, which
     * takes a List.
     */
    List<CountryDTO> queryCountryByPrimaryKeys(@Param("countryIds") Set<Long> countryIds);
}
