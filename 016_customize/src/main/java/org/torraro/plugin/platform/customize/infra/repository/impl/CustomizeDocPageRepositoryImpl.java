/*
 * Repository for DocPage. Conditional lists go to CustomizeDocPageMapper.selectList, and
 * primary-key reads use the inherited BaseRepositoryImpl lookup.
 */
package org.torraro.plugin.platform.customize.infra.repository.impl;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;
import org.torraro.mybatis.base.impl.BaseRepositoryImpl;
import org.torraro.plugin.platform.customize.domain.entity.DocPage;
import org.torraro.plugin.platform.customize.domain.repository.CustomizeDocPageRepository;
import org.torraro.plugin.platform.customize.infra.mapper.CustomizeDocPageMapper;

/**
 * 单据页面资源库实现
 */
@Component
public class CustomizeDocPageRepositoryImpl extends BaseRepositoryImpl<DocPage> implements CustomizeDocPageRepository {

    @Resource
    private CustomizeDocPageMapper mapper;

    @Override
    public List<DocPage> selectList(DocPage condition) {
        return mapper.selectList(condition);
    }

    @Override
    public DocPage selectByPrimary(Long id) {
        // A plain alias for the inherited selectByPrimaryKey, exposed under the name the domain
        // interface declares.
        return selectByPrimaryKey(id);
    }
}
