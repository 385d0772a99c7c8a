package org.torraro.plugin.platform.customize.app.service;

import java.util.List;

import org.torraro.plugin.platform.customize.domain.entity.Menu;
import org.torraro.plugin.platform.customize.domain.entity.Unit;
import org.torraro.plugin.platform.customize.domain.entity.UnitGroup;

/**
 * 个性化单元 service
 */
public interface CustomizeUnitService {

    /**
     * 全部菜单的树，下级菜单在 subMenus 中
     */
    List<Menu> selectAllMenuForTree();

    /**
     * 按非空属性查询单元组
     */
    List<UnitGroup> selectByOptions(UnitGroup unitGroup);

    /**
     * 单元组下的单元
     */
    List<Unit> selectByGroupId(Long unitGroupId);
}
