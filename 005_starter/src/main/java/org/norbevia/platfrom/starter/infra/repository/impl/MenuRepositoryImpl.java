/*
 * Spring component implementing the domain menu repository over the injected MyBatis menu mapper;
 * each of its three methods forwards its arguments unchanged and returns the mapper's result,
 * adding no logic of its own.
 */
package org.norbevia.platfrom.starter.infra.repository.impl;

import java.util.List;

import org.norbevia.platfrom.starter.api.controller.v1.dto.DbUiComponentDTO;
import org.norbevia.platfrom.starter.domain.entity.Menu;
import org.norbevia.platfrom.starter.domain.repository.MenuRepository;
import org.norbevia.platfrom.starter.domain.vo.ServiceRouteVO;
import org.norbevia.platfrom.starter.infra.mapper.MenuMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <p>
 *  菜单仓库实现类
 * </p>
 *
 */
@Component
public class MenuRepositoryImpl implements MenuRepository {

    @Autowired
    private MenuMapper menuMapper;

    @Override
    public Integer existsBtnComponent(DbUiComponentDTO dbUiComponentDTO) {
        return menuMapper.existsBtnComponent(dbUiComponentDTO);
    }

    @Override
    public List<Menu> selectList(DbUiComponentDTO dbUiComponentDTO) {
        return menuMapper.selectList(dbUiComponentDTO);
    }

    @Override
    public List<Menu> listAllMenuByServiceRouteVO(Long organizationId, String level, ServiceRouteVO serviceRouteVO) {
        // Arguments keep their order; the mapper labels them with @Param so its statement can read
        // organizationId, level and serviceRouteVO by name.
        return menuMapper.listAllMenuByServiceRouteVO(organizationId, level, serviceRouteVO);
    }
}
