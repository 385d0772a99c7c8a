package org.torraro.plugin.platform.customize.infra.mapper;


import io.pelnetro.mybatis.common.BaseMapper;
import org.torraro.plugin.platform.customize.domain.entity.CuszTenantMenu;

/**
 * 租户个性化菜单 Mapper
 */
public interface CuszTenantMenuMapper extends BaseMapper<CuszTenantMenu> {
}
