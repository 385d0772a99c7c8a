/*
 * One node of a menu tree that mirrors a menu row; selectMenuTreeInSite fills subMenus on parents
 * and leaves it null on leaves.
 */
package org.norbevia.platfrom.starter.api.controller.v1.dto;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 树形菜单节点，subMenus 为子菜单
 */
@Getter
@Setter
public class MenuDTO {

    private Long id;

    private String code;

    private String name;

    private String level;

    private Long parentId;

    private String type;

    private String route;

    private Integer sort;

    private Integer enabledFlag;

    private List<MenuDTO> subMenus;
}
