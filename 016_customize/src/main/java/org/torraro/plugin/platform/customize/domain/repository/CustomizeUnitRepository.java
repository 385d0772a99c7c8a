package org.torraro.plugin.platform.customize.domain.repository;

import java.util.List;

import org.torraro.plugin.platform.customize.domain.entity.ConfigField;
import org.torraro.plugin.platform.customize.domain.entity.Menu;
import org.torraro.plugin.platform.customize.domain.entity.UnitField;
import org.torraro.mybatis.base.BaseRepository;
import org.torraro.plugin.platform.customize.domain.entity.Unit;

/**
 * 个性化单元资源库
 */
public interface CustomizeUnitRepository extends BaseRepository<Unit> {

    /**
     * 全部菜单，按层级路径排序
     */
    List<Menu> selectAllMenus();

    /**
     * 单元的平台字段（带控件）
     */
    List<UnitField> selectUnitFields(String unitCode);

    /**
     * 租户对单元字段的配置（带控件）
     */
    List<ConfigField> selectConfigFields(Long tenantId, String unitCode);
}
