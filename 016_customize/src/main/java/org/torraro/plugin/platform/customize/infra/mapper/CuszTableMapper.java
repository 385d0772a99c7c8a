package org.torraro.plugin.platform.customize.infra.mapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import io.pelnetro.mybatis.common.BaseMapper;
import org.torraro.plugin.platform.customize.domain.entity.CuszTable;

/**
 * 个性化表格列 Mapper
 */
public interface CuszTableMapper extends BaseMapper<CuszTable> {

    /**
     * 用户在菜单下的表格列配置
     */
    List<CuszTable> listCuszTables(@Param("menuKeys") List<String> menuKeys, @Param("userId") Long userId,
                                   @Param("tenantId") Long tenantId);
}
