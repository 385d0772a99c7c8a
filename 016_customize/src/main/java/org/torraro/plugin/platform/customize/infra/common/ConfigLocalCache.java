/*
 * Memoises, for each tenant and unit pair, the tenant's field configuration read through
 * CustomizeUnitRepository and indexed by field alias, so repeated lookups within one instance
 * query once.
 */
package org.torraro.plugin.platform.customize.infra.common;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.torraro.plugin.platform.customize.domain.entity.ConfigField;
import org.torraro.plugin.platform.customize.domain.repository.CustomizeUnitRepository;

/**
 * 一次处理内的租户配置字段缓存：同一租户单元只读一次
 */
public class ConfigLocalCache {

    private final CustomizeUnitRepository unitRepository;
    private final Map<String, Map<String, ConfigField>> configFields = new HashMap<>(16);

    public ConfigLocalCache(CustomizeUnitRepository unitRepository) {
        this.unitRepository = unitRepository;
    }

    /**
     * 租户对单元字段的配置，按字段别名
     */
    public Map<String, ConfigField> getAllConfigFields4FieldAlias(Long tenantId, String unitCode) {
        // The key joins both parts with a colon, e.g. tenant 7 and unit U1 give 7:U1. An empty
        // result is cached too, so a unit with no configuration is not queried again.
        return configFields.computeIfAbsent(tenantId + ":" + unitCode, key -> {
            Map<String, ConfigField> result = new LinkedHashMap<>();
            // putIfAbsent keeps the first row per alias and drops later rows with the same alias.
            unitRepository.selectConfigFields(tenantId, unitCode).forEach(field -> result.putIfAbsent(field.getFieldAlias(), field));
            return result;
        });
    }
}
