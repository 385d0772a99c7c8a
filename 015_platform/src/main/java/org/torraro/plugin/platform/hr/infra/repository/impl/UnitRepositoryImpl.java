/*
 * Repository for Unit rows that adds one department query on top of BaseRepositoryImpl by
 * delegating it to UnitMapper.
 */
package org.torraro.plugin.platform.hr.infra.repository.impl;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.torraro.plugin.platform.hr.api.dto.UnitDTO;
import org.torraro.plugin.platform.hr.infra.mapper.UnitMapper;
import org.springframework.stereotype.Component;
import org.torraro.mybatis.base.impl.BaseRepositoryImpl;
import org.torraro.plugin.platform.hr.domain.entity.Unit;
import org.torraro.plugin.platform.hr.domain.repository.UnitRepository;

/**
 * 组织资源库实现
 */
@Component
public class UnitRepositoryImpl extends BaseRepositoryImpl<Unit> implements UnitRepository {

    @Autowired
    private UnitMapper unitMapper;

    /**
     * Forwards the tenant, the unit id list and the enabled flag to the mapper and returns its
     * UnitDTO rows unchanged, so null or empty arguments are handled there.
     */
    @Override
    public List<UnitDTO> listDepartmentByCondition(Long tenantId, List<Long> unitIds, Long enabledFlag) {
        return unitMapper.listDepartmentByCondition(tenantId, unitIds, enabledFlag);
    }
}
