/*
 * Passed to MenuRepository.listAllMenuByServiceRouteVO to select the menus of one service.
 */
package org.norbevia.platfrom.starter.domain.vo;

import lombok.Getter;
import lombok.Setter;

/**
 * 服务路由，其路径（如 /hpfm/**）下的菜单属于该服务
 */
@Getter
@Setter
public class ServiceRouteVO {

    private String serviceCode;

    private String path;
}
