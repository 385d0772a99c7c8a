/*
 * Page route plus component code, used to look up API permission codes.
 */
package org.norbevia.platfrom.starter.api.controller.v1.dto;

import lombok.Getter;
import lombok.Setter;

/**
 * 页面组件：页面路由与组件（权限集）编码
 */
@Getter
@Setter
public class UiComponentDTO {

    private String uiRoute;

    private String compCode;
}
