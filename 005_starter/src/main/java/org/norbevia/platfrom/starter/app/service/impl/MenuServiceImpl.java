/*
 * Serves menu queries for the starter endpoints. Three methods scope a repository query to the
 * path's organization and wrap the result in a 200 response through Results.success, and
 * existsBtnComponent reduces a permission-set count to "1" or "0". selectMenuTreeInSite instead
 * reads through the mapper with the level forced to site and the tenant forced to the default
 * tenant. It then links the flat result into a tree in one pass.
 */
package org.norbevia.platfrom.starter.app.service.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import io.pelnetro.core.iam.ResourceLevel;
import org.norbevia.platfrom.starter.api.controller.v1.dto.DbUiComponentDTO;
import org.norbevia.platfrom.starter.api.controller.v1.dto.MenuDTO;
import org.norbevia.platfrom.starter.api.controller.v1.dto.MenuSearchDTO;
import org.norbevia.platfrom.starter.app.service.MenuService;
import org.norbevia.platfrom.starter.domain.entity.Menu;
import org.norbevia.platfrom.starter.domain.repository.MenuRepository;
import org.norbevia.platfrom.starter.domain.vo.ServiceRouteVO;
import org.norbevia.platfrom.starter.infra.mapper.MenuMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.torraro.core.base.BaseConstants;
import org.torraro.core.util.Results;

/**
 * (Menu)应用服务实现：查询限定在路径中的组织，均以 200 返回
 */
@Service
public class MenuServiceImpl implements MenuService {

    @Autowired
    private MenuRepository menuRepository;

    @Autowired
    private MenuMapper menuMapper;

    /**
     * 存在返回 "1"，否则 "0"
     */
    @Override
    public ResponseEntity<String> existsBtnComponent(Long organizationId, DbUiComponentDTO dbUiComponentDTO) {
        dbUiComponentDTO.setTenantId(organizationId);
        return Results.success(String.valueOf(menuRepository.existsBtnComponent(dbUiComponentDTO) > 0
                ? BaseConstants.Flag.YES : BaseConstants.Flag.NO));
    }

    @Override
    public ResponseEntity<List<Menu>> selectList(Long organizationId, DbUiComponentDTO dbUiComponentDTO) {
        dbUiComponentDTO.setTenantId(organizationId);
        return Results.success(menuRepository.selectList(dbUiComponentDTO));
    }

    @Override
    public ResponseEntity<List<Menu>> listAllMenuByServiceRouteVO(Long organizationId, String level, ServiceRouteVO serviceRouteVO) {
        // organizationId and level go to the repository as arguments; the route object is not
        // changed.
        return Results.success(menuRepository.listAllMenuByServiceRouteVO(organizationId, level, serviceRouteVO));
    }

    /**
     * 平台层菜单，子菜单挂在父菜单的 subMenus 下；父菜单不在结果中的菜单作为根
     */
    @Override
    public List<MenuDTO> selectMenuTreeInSite(MenuSearchDTO menuParams) {
        // Both values overwrite whatever the caller sent, so the tree always reads site-level
        // menus of the default tenant.
        menuParams.setLevel(ResourceLevel.SITE.name().toLowerCase());
        menuParams.setTenantId(BaseConstants.DEFAULT_TENANT_ID);
        List<MenuDTO> menus = menuMapper.selectMenusByCondition(menuParams);
        // The map values are the same objects as in menus, so children added below also appear
        // under roots already collected; toMap throws on a repeated id.
        Map<Long, MenuDTO> menuMap = menus.stream().collect(Collectors.toMap(MenuDTO::getId, Function.identity()));
        List<MenuDTO> roots = new ArrayList<>();
        for (MenuDTO menu : menus) {
            // Every node is in the map before linking starts, so input order does not matter. For
            // example, root, dir and page chained by parentId end as root > dir > page. A menu
            // whose parent is absent from the result becomes a root.
            MenuDTO parent = menuMap.get(menu.getParentId());
            if (parent == null) {
                roots.add(menu);
                continue;
            }
            // Lists are created only when a child arrives, so leaves keep subMenus null.
            if (parent.getSubMenus() == null) {
                parent.setSubMenus(new ArrayList<>());
            }
            parent.getSubMenus().add(menu);
        }
        return roots;
    }
}
