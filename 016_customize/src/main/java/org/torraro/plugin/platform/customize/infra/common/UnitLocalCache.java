/*
 * Memoises a unit's platform fields, indexed by field alias and keyed by unit code alone, so one
 * instance queries CustomizeUnitRepository once per unit.
 */
package org.torraro.plugin.platform.customize.infra.common;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.torraro.plugin.platform.customize.domain.entity.UnitField;
import org.torraro.plugin.platform.customize.domain.repository.CustomizeUnitRepository;

/**
 * 一次处理内的单元字段缓存：同一单元只读一次
 */
public class UnitLocalCache {

    private final CustomizeUnitRepository unitRepository;
    private final Map<String, Map<String, UnitField>> unitFields = new HashMap<>(16);

    public UnitLocalCache(CustomizeUnitRepository unitRepository) {
        this.unitRepository = unitRepository;
    }

    /**
     * 单元的平台字段，按字段别名
     */
    public Map<String, UnitField> getAllUnitField4FieldAlias(String unitCode) {
        // No tenant is part of the key: the same map serves every tenant asking about that unit.
        // Empty results are cached as well.
        return unitFields.computeIfAbsent(unitCode, code -> {
            Map<String, UnitField> result = new LinkedHashMap<>();
            // When two fields share an alias, the first row returned is kept.
            unitRepository.selectUnitFields(code).forEach(field -> result.putIfAbsent(field.getFieldAlias(), field));
            return result;
        });
    }
}
