package org.torraro.plugin.platform.customize.app.service;

import java.util.List;
import java.util.Map;

import org.torraro.plugin.platform.customize.domain.entity.CuszTable;

/**
 * @Description 表格配置服务
 */
public interface CuszTableService {

    /**
     * 查询个性化表格列表
     *
     * @param menuKey 菜单key
     * @return table
     */
    List<CuszTable> listCuszTables(String menuKey);

    /**
     * 批量更新及创建个性化列配置属性
     *
     * @param cuszTables   table
     * @return table
     */
    List<CuszTable> batchCreateOrUpdateCuszTables(List<CuszTable> cuszTables);

    /**
     * 批量查询菜单表配置
     *
     * @param menuKeys menuKeys
     * @return 表
     */
    Map<String, List<CuszTable>> listCuszTablesByMenuKeys(List<String> menuKeys);
}
