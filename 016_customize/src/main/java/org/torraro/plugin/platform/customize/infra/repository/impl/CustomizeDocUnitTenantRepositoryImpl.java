/*
 * Repository for DocUnitTenant. Conditional lists delegate to
 * CustomizeDocUnitTenantMapper.selectList, and primary-key reads use the inherited
 * BaseRepositoryImpl method under the interface's own name.
 */
package org.torraro.plugin.platform.customize.infra.repository.impl;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;
import org.torraro.mybatis.base.impl.BaseRepositoryImpl;
import org.torraro.plugin.platform.customize.domain.entity.DocUnitTenant;
import org.torraro.plugin.platform.customize.domain.repository.CustomizeDocUnitTenantRepository;
import org.torraro.plugin.platform.customize.infra.mapper.CustomizeDocUnitTenantMapper;

/**
 * 单据单元租户配置资源库实现
 */
@Component
public class CustomizeDocUnitTenantRepositoryImpl extends BaseRepositoryImpl<DocUnitTenant> implements CustomizeDocUnitTenantRepository {

    @Resource
    private CustomizeDocUnitTenantMapper mapper;

    @Override
    public List<DocUnitTenant> selectList(DocUnitTenant condition) {
        return mapper.selectList(condition);
    }

    @Override
    public DocUnitTenant selectByPrimary(Long id) {
        // Only renames the inherited selectByPrimaryKey.
        return selectByPrimaryKey(id);
    }
}
