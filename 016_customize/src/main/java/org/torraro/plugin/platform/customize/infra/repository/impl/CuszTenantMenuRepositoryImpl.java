/*
 * Repository for CuszTenantMenu. All of its operations are inherited from BaseRepositoryImpl, and
 * the class declares none of its own.
 */
package org.torraro.plugin.platform.customize.infra.repository.impl;


import javax.annotation.Resource;

import org.springframework.stereotype.Component;
import org.torraro.mybatis.base.impl.BaseRepositoryImpl;
import org.torraro.plugin.platform.customize.domain.entity.CuszTenantMenu;
import org.torraro.plugin.platform.customize.domain.repository.CuszTenantMenuRepository;
import org.torraro.plugin.platform.customize.infra.mapper.CuszTenantMenuMapper;

/**
 * 租户个性化菜单资源库实现
 */
@Component
public class CuszTenantMenuRepositoryImpl extends BaseRepositoryImpl<CuszTenantMenu> implements CuszTenantMenuRepository {

    @Resource
    private CuszTenantMenuMapper mapper;
}
