package org.torraro.platform.infra.mapper;

import io.pelnetro.mybatis.common.BaseMapper;

import org.torraro.platform.domain.entity.Country;

/**
 * 国家表 Mapper
 */
public interface CountryMapper extends BaseMapper<Country> {
}
