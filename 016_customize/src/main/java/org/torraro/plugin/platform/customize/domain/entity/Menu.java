/*
 * Plain holder for a menu node with its child menus and the unit groups attached to it. It carries
 * no table annotation, unlike the entities around it.
 */
package org.torraro.plugin.platform.customize.domain.entity;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.annotations.ApiModel;
import lombok.Getter;
import lombok.Setter;

import java.util.List;

/**
 * 菜单（iam_menu），带下级菜单及挂在末级菜单上的单元组
 */
@ApiModel("菜单")
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Menu {

    private Long id;
    private String menuCode;
    private String name;
    private Long parentId;
    /**
     * 层级路径：各级菜单编码以 | 连接
     */
    private String levelPath;
    private List<Menu> subMenus;
    private List<UnitGroup> groupList;
}
