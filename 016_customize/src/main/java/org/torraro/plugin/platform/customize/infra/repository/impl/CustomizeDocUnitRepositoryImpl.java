/*
 * Repository for DocUnit. Conditional lists delegate to CustomizeDocUnitMapper.selectList, and
 * primary-key reads go to the inherited BaseRepositoryImpl lookup.
 */
package org.torraro.plugin.platform.customize.infra.repository.impl;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;
import org.torraro.mybatis.base.impl.BaseRepositoryImpl;
import org.torraro.plugin.platform.customize.domain.entity.DocUnit;
import org.torraro.plugin.platform.customize.domain.repository.CustomizeDocUnitRepository;
import org.torraro.plugin.platform.customize.infra.mapper.CustomizeDocUnitMapper;

/**
 * 单据单元资源库实现
 */
@Component
public class CustomizeDocUnitRepositoryImpl extends BaseRepositoryImpl<DocUnit> implements CustomizeDocUnitRepository {

    @Resource
    private CustomizeDocUnitMapper mapper;

    @Override
    public List<DocUnit> selectList(DocUnit condition) {
        return mapper.selectList(condition);
    }

    @Override
    public DocUnit selectByPrimary(Long id) {
        // Only renames the inherited selectByPrimaryKey.
        return selectByPrimaryKey(id);
    }
}
