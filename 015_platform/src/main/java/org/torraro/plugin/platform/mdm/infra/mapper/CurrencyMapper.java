package org.torraro.plugin.platform.mdm.infra.mapper;

import io.pelnetro.mybatis.common.BaseMapper;

import org.torraro.plugin.platform.mdm.domain.entity.Currency;

/**
 * 币种表 Mapper
 */
public interface CurrencyMapper extends BaseMapper<Currency> {
}
