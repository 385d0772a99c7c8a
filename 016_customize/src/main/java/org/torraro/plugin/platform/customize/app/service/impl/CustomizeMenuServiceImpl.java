/*
 * Creates or updates, and deletes, tenant menu records that are identified by menu code plus
 * tenant id. save looks up an existing row for that pair and either inserts the given entity or
 * copies its name, translations and optional quick index onto the stored row. delete removes every
 * row the repository's select returns for the given entity.
 */
package org.torraro.plugin.platform.customize.app.service.impl;

import java.util.List;

import javax.annotation.Resource;

import org.torraro.plugin.platform.customize.app.service.CustomizeMenuService;
import org.torraro.plugin.platform.customize.domain.entity.CuszTenantMenu;
import org.torraro.plugin.platform.customize.domain.repository.CuszTenantMenuRepository;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@Service
public class CustomizeMenuServiceImpl implements CustomizeMenuService {

    @Resource
    private CuszTenantMenuRepository cuszTenantMenuRepository;

    @Override
    public CuszTenantMenu save(CuszTenantMenu cuszTenantMenu) {
        Assert.notNull(cuszTenantMenu, "cuszTenantMenu is null");
        Assert.notNull(cuszTenantMenu.getCode(), "code is null");
        Assert.notNull(cuszTenantMenu.getTenantId(), "tenantId is null");
        Assert.notNull(cuszTenantMenu.getName(), "name is null");
        // Code, tenant id and name must be non-null, and the lookup probe carries only code and
        // tenant id, so name and other fields don't narrow the match.
        List<CuszTenantMenu> tenantMenus =
                cuszTenantMenuRepository.select(new CuszTenantMenu().setCode(cuszTenantMenu.getCode()).setTenantId(cuszTenantMenu.getTenantId()));
        // When no row exists for the pair, the caller's own object is inserted and returned.
        if (ObjectUtils.isEmpty(tenantMenus)) {
            cuszTenantMenuRepository.insertSelective(cuszTenantMenu);
            return cuszTenantMenu;
        }
        // Only the first match is updated; any further rows with the same code and tenant are left
        // as they are.
        CuszTenantMenu tenantMenu = tenantMenus.get(0);
        tenantMenu.setName(cuszTenantMenu.getName());
        tenantMenu.set_tls(cuszTenantMenu.get_tls());
        // A null or blank quick index keeps the stored value rather than clearing it, while name
        // and translations are always overwritten.
        String quickIndex = cuszTenantMenu.getQuickIndex();
        if (StringUtils.hasText(quickIndex)) {
            tenantMenu.setQuickIndex(quickIndex);
        }
        cuszTenantMenuRepository.updateByPrimaryKey(tenantMenu);
        return tenantMenu;
    }

    @Override
    public boolean delete(CuszTenantMenu cuszTenantMenu) {
        Assert.notNull(cuszTenantMenu, "cuszTenantMenu is null");
        Assert.notNull(cuszTenantMenu.getCode(), "code is null");
        Assert.notNull(cuszTenantMenu.getTenantId(), "tenantId is null");
        // The whole entity is passed as the select criteria, so besides code and tenant id, any
        // other fields set on it also take part in the match.
        List<CuszTenantMenu> cuszTenantMenus = cuszTenantMenuRepository.select(cuszTenantMenu);
        for (CuszTenantMenu tenantMenu : cuszTenantMenus) {
            cuszTenantMenuRepository.deleteByPrimaryKey(tenantMenu.getId());
        }
        // Returns true even when nothing matched and no row was deleted.
        return true;
    }
}
