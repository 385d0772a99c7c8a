package org.torraro.plugin.platform.customize.domain.repository;

import java.util.List;

import org.torraro.mybatis.base.BaseRepository;
import org.torraro.plugin.platform.customize.domain.entity.CuszTable;

/**
 * 个性化表格列资源库
 */
public interface CuszTableRepository extends BaseRepository<CuszTable> {

    /**
     * 用户在菜单下的表格列配置，按顺序
     */
    List<CuszTable> listCuszTables(String menuKey, Long userId, Long tenantId);

    /**
     * 用户在多个菜单下的表格列配置
     */
    List<CuszTable> listCuszTablesByMenuKeys(List<String> menuKeys, Long userId, Long tenantId);
}
