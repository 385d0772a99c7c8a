package org.torraro.plugin.platform.customize.domain.repository;

import java.util.List;

import org.torraro.plugin.platform.customize.domain.entity.Menu;
import org.torraro.mybatis.base.BaseRepository;
import org.torraro.plugin.platform.customize.domain.entity.Doc;

/**
 * 业务单据资源库
 */
public interface CustomizeDocRepository extends BaseRepository<Doc> {
    /**
     * 按条件查询列表
     */
    List<Doc> selectList(Doc condition);

    /**
     * 按主键查询，不存在为 null
     */
    Doc selectByPrimary(Long id);

    /**
     * 按菜单编码查询菜单，不存在为 null
     */
    Menu getMenu(Menu menu);

    /**
     * 按编码查询菜单，按层级路径排序（上级在前）
     */
    List<Menu> selectMenuList(String[] menuCodes);
}
