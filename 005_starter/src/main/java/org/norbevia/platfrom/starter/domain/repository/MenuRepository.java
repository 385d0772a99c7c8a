package org.norbevia.platfrom.starter.domain.repository;

import java.util.List;

import org.norbevia.platfrom.starter.api.controller.v1.dto.DbUiComponentDTO;
import org.norbevia.platfrom.starter.domain.entity.Menu;
import org.norbevia.platfrom.starter.domain.vo.ServiceRouteVO;

/**
 * 菜单资源库
 */
public interface MenuRepository {

    /**
     * 匹配的权限集条数
     */
    Integer existsBtnComponent(DbUiComponentDTO dbUiComponentDTO);

    /**
     * 匹配的权限集
     */
    List<Menu> selectList(DbUiComponentDTO dbUiComponentDTO);

    /**
     * 服务路由下的菜单
     */
    List<Menu> listAllMenuByServiceRouteVO(Long organizationId, String level, ServiceRouteVO serviceRouteVO);
}
