/*
 * Maintains which units are assigned to a document page and builds a menu tree with those
 * assignments marked. saveData inserts new assignments and deletes unchecked ones. selectUnitTrees
 * loads the page's assignments, fetches the full menu tree from CustomizeUnitService, and for each
 * assignment calls getSubMenuAndUnitTrees to attach unit groups and flagged units to matching leaf
 * menus. The flags live on the Menu, UnitGroup and Unit objects of that one tree, which later
 * passes reuse.
 */
package org.torraro.plugin.platform.customize.app.service.impl;

import io.pelnetro.core.domain.Page;
import io.pelnetro.mybatis.pagehelper.PageHelper;
import io.pelnetro.mybatis.pagehelper.domain.PageRequest;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.torraro.plugin.platform.customize.app.service.CustomizeDocUnitService;
import org.torraro.plugin.platform.customize.app.service.CustomizeUnitService;
import org.torraro.plugin.platform.customize.domain.entity.DocUnit;
import org.torraro.plugin.platform.customize.domain.entity.Menu;
import org.torraro.plugin.platform.customize.domain.entity.Unit;
import org.torraro.plugin.platform.customize.domain.entity.UnitGroup;
import org.torraro.plugin.platform.customize.domain.repository.CustomizeDocUnitRepository;
import org.torraro.plugin.platform.customize.domain.repository.CustomizeUnitGroupRepository;
import org.torraro.plugin.platform.customize.domain.repository.CustomizeUnitRepository;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 单据单元配置Service实现
 *
 */
@Service
public class CustomizeDocUnitServiceImpl implements CustomizeDocUnitService {

    @Autowired
    private CustomizeDocUnitRepository customizeDocUnitRepository;
    @Autowired
    private CustomizeUnitService customizeUnitService;
    @Autowired
    private CustomizeUnitRepository unitRepository;
    @Autowired
    private CustomizeUnitGroupRepository unitGroupRepository;

    @Override
    public Page<DocUnit> selectList(PageRequest pageRequest, DocUnit docUnit) {
        return PageHelper.doPageAndSort(pageRequest, () -> customizeDocUnitRepository.selectList(docUnit));
    }

    @Override
    public void saveData(List<DocUnit> docUnits) {
        // A row with no id is inserted, and a row with an id whose checkedFlag is "N" (in any
        // case) is deleted by primary key. A row with an id and any other flag, null included, is
        // neither inserted nor deleted.
        List<DocUnit> insertList = docUnits.stream().filter(line -> line.getId() == null).collect(Collectors.toList());
        List<DocUnit> deleteList = docUnits.stream().filter(line -> line.getId() != null && "N".equalsIgnoreCase(line.getCheckedFlag())).collect(Collectors.toList());
        customizeDocUnitRepository.batchInsertSelective(insertList);
        customizeDocUnitRepository.batchDeleteByPrimaryKey(deleteList);
    }

    @Override
    public List<Menu> selectUnitTrees(Long pageId) {
        // The double-brace initializer builds an anonymous DocUnit subclass with only pageId set,
        // used as the query probe.
        List<DocUnit> docUnitList = customizeDocUnitRepository.select(new DocUnit() {{
            setPageId(pageId);
        }});
        List<Menu> menuList;
        if (CollectionUtils.isNotEmpty(docUnitList)) {
            menuList = customizeUnitService.selectAllMenuForTree();
            // menuList is assigned in both branches, so it is not effectively final and cannot be
            // captured by the lambda; this copy can. Every doc unit then marks this same tree in
            // turn.
            List<Menu> finalMenuList = menuList;
            docUnitList.stream().forEach(docUnit -> {
                Unit unit = unitRepository.selectByPrimaryKey(docUnit.getUnitId());
                UnitGroup unitGroup = unitGroupRepository.selectByPrimaryKey(docUnit.getUnitGroupId());
                getSubMenuAndUnitTrees(finalMenuList, unitGroup, unit);
            });
        } else {
            // With no assignments, the tree is returned without this class attaching any groups or
            // flags.
            menuList = customizeUnitService.selectAllMenuForTree();
        }
        return menuList;
    }

    /**
     * 给菜单设置单元树数据
     *
     * @param menuList 菜单列表
     * @param unitGroup 单元组
     * @param unit 单元数据
     */
    public void getSubMenuAndUnitTrees(List<Menu> menuList, UnitGroup unitGroup, Unit unit) {
        // Recurses depth first and compares only menus without submenus against the group's
        // menuCode, ignoring case, so a parent menu's own code never matches.
        menuList.stream().forEach(menu -> {
            if (CollectionUtils.isNotEmpty(menu.getSubMenus())) {
                getSubMenuAndUnitTrees(menu.getSubMenus(), unitGroup, unit);
            } else {
                if (unitGroup.getMenuCode().equalsIgnoreCase(menu.getMenuCode())) {
                    // A group list already set on the menu by an earlier call is reused rather
                    // than queried again, which keeps the flags set by earlier doc units. The list
                    // is stored back only when it is non-empty, so an empty result is queried
                    // again on the next call.
                    List<UnitGroup> unitGroupList = menu.getGroupList() != null ? menu.getGroupList() : customizeUnitService.selectByOptions(new UnitGroup() {{
                        setMenuCode(menu.getMenuCode());
                    }});
                    if (CollectionUtils.isNotEmpty(unitGroupList)) {
                        unitGroupList.stream().forEach(group -> {
                            // Only the doc unit's own group gets its units loaded, once. Within it, the
                            // unit whose unitCode equals (case-sensitive) is marked "Y"; units that no
                            // doc unit marked are "N".
                            if (group.getUnitGroupId().equals(unitGroup.getUnitGroupId())) {
                                List<Unit> unitList = group.getUnits() != null ? group.getUnits() : customizeUnitService.selectByGroupId(group.getUnitGroupId());
                                // Example: a group holds units U1, U2 and U3, and the page's doc
                                // units point at U1 and then U2. The first pass marks U1 as Y and
                                // U2 and U3 as N. The second pass reuses that list and marks U2 as
                                // Y; U1 stays Y because only a null flag is set to N, and U3 stays
                                // N.
                                unitList.stream().forEach(item -> {
                                    if (item.getUnitCode().equals(unit.getUnitCode())) {
                                        item.setCheckedFlag("Y");
                                    } else if (item.getCheckedFlag() == null) {
                                        item.setCheckedFlag("N");
                                    }
                                });
                                group.setUnits(unitList);
                            }
                        });
                        menu.setGroupList(unitGroupList);
                    }
                }
            }

        });
    }

}
