/*
 * Delegates two permission-set lookups to the repository. The exists check writes the path's
 * organization onto the caller's DTO as tenantId and reduces the match count to "1" or "0". The
 * API-code lookup passes the route and component code through unchanged and applies no
 * organization.
 */
package org.norbevia.platfrom.starter.app.service.impl;

import java.util.List;

import org.norbevia.platfrom.starter.api.controller.v1.dto.DbUiComponentDTO;
import org.norbevia.platfrom.starter.api.controller.v1.dto.UiComponentDTO;
import org.norbevia.platfrom.starter.app.service.MenuErmissionService;
import org.norbevia.platfrom.starter.domain.repository.MenuErmissionRepository;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.torraro.core.base.BaseConstants;

/**
 * (MenuErmission)应用服务实现
 */
@Service
public class MenuErmissionServiceImpl implements MenuErmissionService {

    @Autowired
    private MenuErmissionRepository menuErmissionRepository;

    /**
     * 存在返回 "1"，否则 "0"
     */
    @Override
    public String existsPermissionComponent(Long organizationId, DbUiComponentDTO dbUiComponentDTO) {
        dbUiComponentDTO.setTenantId(organizationId);
        return String.valueOf(menuErmissionRepository.existsPermissionComponent(dbUiComponentDTO) > 0
                ? BaseConstants.Flag.YES : BaseConstants.Flag.NO);
    }

    @Override
    public List<String> queryApiComponentCode(UiComponentDTO uiComponentDTO) {
        // The list comes back as the repository returns it; in the endpoint test, a route with no
        // matching page gives an empty list.
        return menuErmissionRepository.queryApiComponentCode(uiComponentDTO);
    }
}
