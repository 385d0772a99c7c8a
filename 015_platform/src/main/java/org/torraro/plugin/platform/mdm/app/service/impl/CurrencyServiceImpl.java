/*
 * Looks up the currencies of one tenant by a list of codes through CurrencyMapper's condition
 * query, and answers an empty code list without querying.
 */
package org.torraro.plugin.platform.mdm.app.service.impl;

import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.torraro.mybatis.domian.Condition;
import org.torraro.mybatis.util.Sqls;
import org.torraro.plugin.platform.mdm.app.service.CurrencyService;
import org.torraro.plugin.platform.mdm.domain.entity.Currency;
import org.torraro.plugin.platform.mdm.infra.mapper.CurrencyMapper;

/**
 * 币种应用服务默认实现
 */
@Service
public class CurrencyServiceImpl implements CurrencyService {

    @Resource
    private CurrencyMapper currencyMapper;

    @Override
    public List<Currency> listCurrencyByCodes(Long tenantId, List<String> currencyCodes) {
        // A null or empty code list returns an empty list before any query, so the IN condition
        // below always has at least one code.
        if (CollectionUtils.isEmpty(currencyCodes)) {
            return Collections.emptyList();
        }
        // The property names refer to Currency fields, and codes with no stored row are simply
        // absent: ["A","B"] with only A stored yields one Currency.
        return currencyMapper.selectByCondition(Condition.builder(Currency.class)
                .andWhere(Sqls.custom().andEqualTo("tenantId", tenantId).andIn("currencyCode", currencyCodes))
                .build());
    }
}
