/*
 * Declares the two permission lookups behind the permission controller: an organization-scoped
 * existence check returning a String, and a code lookup keyed only by a UiComponentDTO.
 */
package org.norbevia.platfrom.starter.app.service;

import java.util.List;

import org.norbevia.platfrom.starter.api.controller.v1.dto.DbUiComponentDTO;
import org.norbevia.platfrom.starter.api.controller.v1.dto.UiComponentDTO;

/**
 * (MenuErmission)应用服务
 *
 */
public interface MenuErmissionService {


    String existsPermissionComponent(Long organizationId, DbUiComponentDTO dbUiComponentDTO);

    List<String> queryApiComponentCode(UiComponentDTO uiComponentDTO);
}
