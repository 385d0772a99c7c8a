/*
 * Serves menu queries for an organization under /v1/{organizationId}/menu/starter, delegating
 * every request to MenuService. Three POST handlers pass the path organization id and a request
 * body to the service and return the service's ResponseEntity untouched, so the service decides
 * status and body. The GET tree handler instead binds query parameters into a search object,
 * forces its manage flag on, and wraps the service's plain list with Results.success. That last
 * handler requires SITE level permission, while the others require ORGANIZATION level.
 */
package org.norbevia.platfrom.starter.api.controller.v1;

import io.pelnetro.core.iam.ResourceLevel;
import io.pelnetro.swagger.annotation.Permission;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.norbevia.platfrom.starter.api.controller.v1.dto.DbUiComponentDTO;
import org.norbevia.platfrom.starter.api.controller.v1.dto.MenuDTO;
import org.norbevia.platfrom.starter.api.controller.v1.dto.MenuSearchDTO;
import org.norbevia.platfrom.starter.app.service.MenuService;
import org.norbevia.platfrom.starter.domain.entity.Menu;
import org.norbevia.platfrom.starter.domain.vo.ServiceRouteVO;
import org.torraro.core.util.Results;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController("MenuController.v1")
@RequestMapping("/v1/{organizationId}/menu/starter")
public class MenuController {


    @Autowired
    private MenuService menuService;


    @ApiOperation(value = "是否存在权限集编码")
    @Permission(level =ResourceLevel.ORGANIZATION)
    @PostMapping("/exists-btn-component")
    public ResponseEntity<String> existsBtnComponent(@PathVariable("organizationId") Long organizationId,
                                                     @RequestBody DbUiComponentDTO dbUiComponentDTO) {
        // Unlike the prompt and permission controllers, nothing here calls Results.success,
        // because the service already builds the whole response.
        return menuService.existsBtnComponent(organizationId,dbUiComponentDTO);
    }


    @ApiOperation(value = "权限集集合")
    @Permission(level =ResourceLevel.ORGANIZATION)
    @PostMapping("/menus")
    public ResponseEntity<List<Menu>> selectList(@PathVariable("organizationId") Long organizationId,
                                                     @RequestBody DbUiComponentDTO dbUiComponentDTO) {
        return menuService.selectList(organizationId,dbUiComponentDTO);
    }

    @ApiOperation(value = "获取菜单")
    @Permission(level =ResourceLevel.ORGANIZATION)
    @PostMapping("/menus-by-route")
    public ResponseEntity<List<Menu>> listAllMenuByServiceRouteVO(@PathVariable("organizationId") Long organizationId,@RequestParam String level,
                                                                 @RequestBody ServiceRouteVO serviceRouteVO) {
        return menuService.listAllMenuByServiceRouteVO(organizationId,level,serviceRouteVO);
    }

    /**
     * 获取树形菜单
     *
     * @param menuParams 菜单查询参数
     * @return 菜单及子菜单列表
     */
    @Permission(level = ResourceLevel.SITE)
    @ApiOperation(value = "平台层-菜单管理-获取树形菜单")
    @GetMapping("/manage-tree")
    public ResponseEntity<List<MenuDTO>> listManageMenuTree(@ModelAttribute MenuSearchDTO menuParams) {
        // The flag is set after binding and before the query, so any manageFlag value sent by the
        // caller is overwritten with TRUE.
        menuParams.setManageFlag(Boolean.TRUE);
        return Results.success(menuService.selectMenuTreeInSite(menuParams));
    }

}
