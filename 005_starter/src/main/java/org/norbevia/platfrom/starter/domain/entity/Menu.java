package org.norbevia.platfrom.starter.domain.entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 菜单（表 iam_menu），type 为 ps 时是权限集
 */
@Getter
@Setter
public class Menu {

    private Long id;

    private String code;

    private String name;

    /**
     * 层级：site / organization
     */
    private String level;

    private Long parentId;

    /**
     * 类型：root / dir / menu / ps
     */
    private String type;

    private String route;

    private Integer sort;

    private Integer enabledFlag;

    private Long tenantId;
}
