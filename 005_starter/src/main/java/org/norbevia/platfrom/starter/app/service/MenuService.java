/*
 * Declares the menu operations behind MenuController. Three methods return a complete Spring
 * ResponseEntity, so implementations choose the status and body and the controller passes them
 * through. selectMenuTreeInSite returns a bare list and takes no organization parameter, so its
 * caller wraps the result itself.
 */
package org.norbevia.platfrom.starter.app.service;

import java.util.List;

import org.norbevia.platfrom.starter.api.controller.v1.dto.DbUiComponentDTO;
import org.norbevia.platfrom.starter.api.controller.v1.dto.MenuDTO;
import org.norbevia.platfrom.starter.api.controller.v1.dto.MenuSearchDTO;
import org.norbevia.platfrom.starter.domain.entity.Menu;
import org.norbevia.platfrom.starter.domain.vo.ServiceRouteVO;
import org.springframework.http.ResponseEntity;

/**
 * (Menu)应用服务
 *
 */
public interface MenuService {


    ResponseEntity<String> existsBtnComponent(Long organizationId, DbUiComponentDTO dbUiComponentDTO);


    ResponseEntity<List<Menu>> selectList(Long organizationId, DbUiComponentDTO dbUiComponentDTO);


    ResponseEntity<List<Menu>> listAllMenuByServiceRouteVO(Long organizationId, String level, ServiceRouteVO serviceRouteVO);

    List<MenuDTO> selectMenuTreeInSite(MenuSearchDTO menuParams);

}
