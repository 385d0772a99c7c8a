package org.norbevia.platfrom.starter.infra.mapper;

import java.util.List;

import org.norbevia.platfrom.starter.api.controller.v1.dto.DbUiComponentDTO;
import org.norbevia.platfrom.starter.api.controller.v1.dto.UiComponentDTO;

/**
 * <p>
 *   数据库操作接口
 * </p>
 *
 */
public interface MenuErmissionMapper {

    /**
     * 查询权限控制
     * @param dbUiComponentDTO
     * @return
     */
    Integer existsPermissionComponent(DbUiComponentDTO dbUiComponentDTO);

    /**
     * 查询页面权限
     * @param uiComponentDTO
     * @return
     */
    List<String> queryApiComponentCode(UiComponentDTO uiComponentDTO);
}
