package org.norbevia.platfrom.starter.domain.repository;

import java.util.List;

import org.norbevia.platfrom.starter.api.controller.v1.dto.DbUiComponentDTO;
import org.norbevia.platfrom.starter.api.controller.v1.dto.UiComponentDTO;

/**
 * 权限集权限资源库
 */
public interface MenuErmissionRepository {

    /**
     * 匹配的值集视图/API 权限条数
     */
    Integer existsPermissionComponent(DbUiComponentDTO dbUiComponentDTO);

    /**
     * 页面组件的 API 权限编码
     */
    List<String> queryApiComponentCode(UiComponentDTO uiComponentDTO);
}
