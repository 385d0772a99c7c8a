/*
 * Repository for CuszTable. Both list methods funnel into the one mapper query, which takes a list
 * of menu keys plus user and tenant.
 */
package org.torraro.plugin.platform.customize.infra.repository.impl;

import java.util.Collections;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import javax.annotation.Resource;

import org.springframework.stereotype.Component;
import org.torraro.mybatis.base.impl.BaseRepositoryImpl;
import org.torraro.plugin.platform.customize.domain.entity.CuszTable;
import org.torraro.plugin.platform.customize.domain.repository.CuszTableRepository;
import org.torraro.plugin.platform.customize.infra.mapper.CuszTableMapper;

/**
 * 个性化表格列资源库实现
 */
@Component
public class CuszTableRepositoryImpl extends BaseRepositoryImpl<CuszTable> implements CuszTableRepository {

    @Resource
    private CuszTableMapper mapper;

    @Override
    public List<CuszTable> listCuszTables(String menuKey, Long userId, Long tenantId) {
        // The single key is wrapped in an immutable one-element list so that one menu and many
        // menus share the same mapper statement.
        return mapper.listCuszTables(Collections.singletonList(menuKey), userId, tenantId);
    }

    @Override
    public List<CuszTable> listCuszTablesByMenuKeys(List<String> menuKeys, Long userId, Long tenantId) {
        // The caller's list is passed unchanged.
        return mapper.listCuszTables(menuKeys, userId, tenantId);
    }
}
