package org.torraro.plugin.platform.customize.infra.mapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.torraro.plugin.platform.customize.domain.entity.ConfigField;
import org.torraro.plugin.platform.customize.domain.entity.Menu;
import org.torraro.plugin.platform.customize.domain.entity.UnitField;
import io.pelnetro.mybatis.common.BaseMapper;
import org.torraro.plugin.platform.customize.domain.entity.Unit;

/**
 * 个性化单元 Mapper
 */
public interface CustomizeUnitMapper extends BaseMapper<Unit> {

    /**
     * 全部菜单
     */
    List<Menu> selectAllMenus();

    /**
     * 单元的平台字段
     */
    List<UnitField> selectUnitFields(@Param("unitCode") String unitCode);

    /**
     * 租户对单元字段的配置
     */
    List<ConfigField> selectConfigFields(@Param("tenantId") Long tenantId, @Param("unitCode") String unitCode);
}
