package org.torraro.plugin.platform.customize.infra.mapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.torraro.plugin.platform.customize.domain.entity.Menu;
import io.pelnetro.mybatis.common.BaseMapper;
import org.torraro.plugin.platform.customize.domain.entity.Doc;

/**
 * 业务单据 Mapper
 */
public interface CustomizeDocMapper extends BaseMapper<Doc> {

    /**
     * 按条件查询列表
     */
    List<Doc> selectList(Doc condition);

    /**
     * 按菜单编码查询菜单
     */
    Menu getMenu(Menu menu);

    /**
     * 按编码查询菜单，按层级路径排序
     */
    List<Menu> selectMenuList(@Param("menuCodes") String[] menuCodes);
}
