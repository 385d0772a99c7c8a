/*
 * Declares MyBatis queries over menu data, each bound to a statement by its method name: an
 * Integer check for button components, two menu lists and a nav-menu search.
 */
package org.norbevia.platfrom.starter.infra.mapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.norbevia.platfrom.starter.api.controller.v1.dto.DbUiComponentDTO;
import org.norbevia.platfrom.starter.api.controller.v1.dto.MenuDTO;
import org.norbevia.platfrom.starter.api.controller.v1.dto.MenuSearchDTO;
import org.norbevia.platfrom.starter.domain.entity.Menu;
import org.norbevia.platfrom.starter.domain.vo.ServiceRouteVO;

/**
 * <p>
 *   数据库操作接口
 * </p>
 *
 */
public interface MenuMapper {

    /**
     * 根据权限条件查询数据
     * @param dbUiComponentDTO
     * @return
     */
    Integer existsBtnComponent(DbUiComponentDTO dbUiComponentDTO);

    List<Menu> selectList(DbUiComponentDTO dbUiComponentDTO);

    List<Menu> listAllMenuByServiceRouteVO(@Param("organizationId") Long organizationId, @Param("level") String level,
                                           @Param("serviceRouteVO") ServiceRouteVO serviceRouteVO);

    /**
     * 查询nav菜单数据
     * @param menuSearchDTO
     * @return
     */
    List<MenuDTO> selectMenusByCondition(MenuSearchDTO menuSearchDTO);

}
