package org.torraro.boot.platform.lov.adapter;

/**
 * 值集适配器
 */
public interface LovAdapter {

    /**
     * 值集值的含义
     *
     * @param lovCode  值集编码
     * @param tenantId 租户ID
     * @param value    值
     * @return 含义, 无此值为 null
     */
    String queryLovMeaning(String lovCode, Long tenantId, String value);

    /**
     * 值集头信息
     *
     * @param lovCode  值集编码
     * @param tenantId 租户ID
     * @return 值集, 不存在为 null
     */
    org.torraro.boot.platform.lov.dto.LovDTO queryLovInfo(String lovCode, Long tenantId);
}
