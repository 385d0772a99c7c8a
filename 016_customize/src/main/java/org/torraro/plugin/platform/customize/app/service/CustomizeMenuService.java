package org.torraro.plugin.platform.customize.app.service;

import org.torraro.plugin.platform.customize.domain.entity.CuszTenantMenu;

/**
 * Saves and deletes tenant menu configuration; delete reports success as a boolean.
 */
public interface CustomizeMenuService {

    /**
     * 保存菜单
     *
     * @param menu tenantMenu
     * @return tenantMenu
     */
    CuszTenantMenu save(CuszTenantMenu menu);

    /**
     * 删除菜单配置数据
     *
     * @param tenantMenu tenantMenu
     * @return 是否成功
     */
    boolean delete(CuszTenantMenu tenantMenu);
}
