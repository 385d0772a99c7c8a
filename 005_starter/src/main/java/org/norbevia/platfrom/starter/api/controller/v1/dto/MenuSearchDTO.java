/*
 * Filter for menu searches; selectMenuTreeInSite overwrites level and tenantId, so values sent for
 * them are ignored there.
 */
package org.norbevia.platfrom.starter.api.controller.v1.dto;

import lombok.Getter;
import lombok.Setter;

/**
 * 菜单查询参数。manageFlag 为 true 时（菜单管理）也查出禁用的菜单
 */
@Getter
@Setter
public class MenuSearchDTO {

    private String code;

    private String name;

    private String level;

    private Long tenantId;

    private Boolean manageFlag;
}
