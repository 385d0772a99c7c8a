/*
 * Spring component implementing the domain menu-permission repository by delegating both calls,
 * unchanged, to the injected MyBatis permission mapper and returning its results as is.
 */
package org.norbevia.platfrom.starter.infra.repository.impl;

import java.util.List;

import org.norbevia.platfrom.starter.api.controller.v1.dto.DbUiComponentDTO;
import org.norbevia.platfrom.starter.api.controller.v1.dto.UiComponentDTO;
import org.norbevia.platfrom.starter.domain.repository.MenuErmissionRepository;
import org.norbevia.platfrom.starter.infra.mapper.MenuErmissionMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MenuErmissionRepositoryImpl implements MenuErmissionRepository {

    @Autowired
    private MenuErmissionMapper menuErmissionMapper;

    @Override
    public Integer existsPermissionComponent(DbUiComponentDTO dbUiComponentDTO) {
        return menuErmissionMapper.existsPermissionComponent(dbUiComponentDTO);
    }

    @Override
    public List<String> queryApiComponentCode(UiComponentDTO uiComponentDTO) {
        // Returns the list of code strings the mapper produces from the UI component DTO; no
        // filtering, de-duplication or ordering is added here.
        return menuErmissionMapper.queryApiComponentCode(uiComponentDTO);
    }
}
