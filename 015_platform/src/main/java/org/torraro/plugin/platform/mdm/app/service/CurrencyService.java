package org.torraro.plugin.platform.mdm.app.service;

import java.util.List;

import org.torraro.plugin.platform.mdm.domain.entity.Currency;

/**
 * 币种应用服务
 */
public interface CurrencyService {

    /**
     * 按编码查询租户下的币种
     *
     * @param tenantId      租户ID
     * @param currencyCodes 币种编码
     * @return 编码匹配的币种
     */
    List<Currency> listCurrencyByCodes(Long tenantId, List<String> currencyCodes);
}
