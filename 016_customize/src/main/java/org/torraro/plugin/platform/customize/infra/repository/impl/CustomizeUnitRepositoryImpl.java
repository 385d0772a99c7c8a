/*
 * Repository for Unit. It passes the all-menu query and the two field queries straight to
 * CustomizeUnitMapper, while ordinary CRUD comes from BaseRepositoryImpl. ConfigLocalCache and
 * UnitLocalCache call selectConfigFields and selectUnitFields through the CustomizeUnitRepository
 * interface.
 */
package org.torraro.plugin.platform.customize.infra.repository.impl;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.torraro.plugin.platform.customize.domain.entity.ConfigField;
import org.torraro.plugin.platform.customize.domain.entity.Menu;
import org.torraro.plugin.platform.customize.domain.entity.UnitField;
import javax.annotation.Resource;

import org.springframework.stereotype.Component;
import org.torraro.mybatis.base.impl.BaseRepositoryImpl;
import org.torraro.plugin.platform.customize.domain.entity.Unit;
import org.torraro.plugin.platform.customize.domain.repository.CustomizeUnitRepository;
import org.torraro.plugin.platform.customize.infra.mapper.CustomizeUnitMapper;

/**
 * 个性化单元资源库实现
 */
@Component
public class CustomizeUnitRepositoryImpl extends BaseRepositoryImpl<Unit> implements CustomizeUnitRepository {

    @Resource
    private CustomizeUnitMapper mapper;

    @Override
    public List<Menu> selectAllMenus() {
        return mapper.selectAllMenus();
    }

    @Override
    public List<UnitField> selectUnitFields(String unitCode) {
        // The fields are platform-wide: only the unit code filters them.
        return mapper.selectUnitFields(unitCode);
    }

    @Override
    public List<ConfigField> selectConfigFields(Long tenantId, String unitCode) {
        // The configured fields depend on both tenant and unit, matching the key ConfigLocalCache
        // uses.
        return mapper.selectConfigFields(tenantId, unitCode);
    }
}
