/*
 * Serves menu trees, unit groups and units by delegating to the unit and unit group repositories.
 */
package org.torraro.plugin.platform.customize.app.service.impl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.torraro.plugin.platform.customize.app.service.CustomizeUnitService;
import org.torraro.plugin.platform.customize.domain.entity.Menu;
import org.torraro.plugin.platform.customize.domain.entity.Unit;
import org.torraro.plugin.platform.customize.domain.entity.UnitGroup;
import org.torraro.plugin.platform.customize.domain.repository.CustomizeUnitGroupRepository;
import org.torraro.plugin.platform.customize.domain.repository.CustomizeUnitRepository;

/**
 * 个性化单元 service 实现
 */
@Service
public class CustomizeUnitServiceImpl implements CustomizeUnitService {

    @Autowired
    private CustomizeUnitRepository unitRepository;
    @Autowired
    private CustomizeUnitGroupRepository unitGroupRepository;

    /**
     * 上级不在菜单中的菜单为根
     */
    @Override
    public List<Menu> selectAllMenuForTree() {
        // LinkedHashMap keeps the repository order, so roots and subMenus follow it; a repeated id
        // replaces the earlier menu.
        Map<Long, Menu> menuMap = new LinkedHashMap<>();
        // Every menu is in the map before any linking, so a child listed before its parent still
        // finds that parent.
        unitRepository.selectAllMenus().forEach(menu -> menuMap.put(menu.getId(), menu));
        List<Menu> roots = new ArrayList<>();
        menuMap.values().forEach(menu -> {
            // A null parentId, or a parent id missing from the list, makes the menu a root; for
            // example menus 1 (no parent), 2 (parent 1) and 3 (parent 99) give roots [1, 3] with 2
            // under 1.
            Menu parent = menu.getParentId() == null ? null : menuMap.get(menu.getParentId());
            if (parent == null) {
                roots.add(menu);
            } else {
                // subMenus is created only when the first child arrives, so leaves keep a null
                // list.
                if (parent.getSubMenus() == null) {
                    parent.setSubMenus(new ArrayList<>());
                }
                parent.getSubMenus().add(menu);
            }
        });
        return roots;
    }

    @Override
    public List<UnitGroup> selectByOptions(UnitGroup unitGroup) {
        return unitGroupRepository.select(unitGroup);
    }

    @Override
    public List<Unit> selectByGroupId(Long unitGroupId) {
        // A fresh Unit with only unitGroupId set serves as the query example.
        Unit condition = new Unit();
        condition.setUnitGroupId(unitGroupId);
        return unitRepository.select(condition);
    }
}
