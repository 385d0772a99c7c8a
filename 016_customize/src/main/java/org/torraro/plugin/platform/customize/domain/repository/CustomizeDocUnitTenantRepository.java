package org.torraro.plugin.platform.customize.domain.repository;

import java.util.List;

import org.torraro.mybatis.base.BaseRepository;
import org.torraro.plugin.platform.customize.domain.entity.DocUnitTenant;

/**
 * 单据单元租户配置资源库
 */
public interface CustomizeDocUnitTenantRepository extends BaseRepository<DocUnitTenant> {
    /**
     * 按条件查询列表
     */
    List<DocUnitTenant> selectList(DocUnitTenant condition);

    /**
     * 按主键查询，不存在为 null
     */
    DocUnitTenant selectByPrimary(Long id);
}
