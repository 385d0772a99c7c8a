/*
 * Repository for UnitGroup. Every operation it offers is inherited from BaseRepositoryImpl, and
 * the class adds no methods.
 */
package org.torraro.plugin.platform.customize.infra.repository.impl;


import javax.annotation.Resource;

import org.springframework.stereotype.Component;
import org.torraro.mybatis.base.impl.BaseRepositoryImpl;
import org.torraro.plugin.platform.customize.domain.entity.UnitGroup;
import org.torraro.plugin.platform.customize.domain.repository.CustomizeUnitGroupRepository;
import org.torraro.plugin.platform.customize.infra.mapper.CustomizeUnitGroupMapper;

/**
 * 个性化单元组资源库实现
 */
@Component
public class CustomizeUnitGroupRepositoryImpl extends BaseRepositoryImpl<UnitGroup> implements CustomizeUnitGroupRepository {

    @Resource
    private CustomizeUnitGroupMapper mapper;
}
