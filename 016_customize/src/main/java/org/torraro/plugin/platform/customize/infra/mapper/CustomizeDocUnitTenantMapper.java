package org.torraro.plugin.platform.customize.infra.mapper;

import java.util.List;

import io.pelnetro.mybatis.common.BaseMapper;
import org.torraro.plugin.platform.customize.domain.entity.DocUnitTenant;

/**
 * 单据单元租户配置 Mapper
 */
public interface CustomizeDocUnitTenantMapper extends BaseMapper<DocUnitTenant> {

    /**
     * 按条件查询列表
     */
    List<DocUnitTenant> selectList(DocUnitTenant condition);
}
