package org.torraro.plugin.platform.customize.domain.repository;


import org.torraro.mybatis.base.BaseRepository;
import org.torraro.plugin.platform.customize.domain.entity.CuszTenantMenu;

/**
 * 租户个性化菜单资源库
 */
public interface CuszTenantMenuRepository extends BaseRepository<CuszTenantMenu> {
}
