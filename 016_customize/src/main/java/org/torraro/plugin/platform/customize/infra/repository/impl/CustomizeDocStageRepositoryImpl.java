/*
 * Repository for DocStage. Conditional lists delegate to CustomizeDocStageMapper.selectList, and
 * primary-key reads use the inherited BaseRepositoryImpl method.
 */
package org.torraro.plugin.platform.customize.infra.repository.impl;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;
import org.torraro.mybatis.base.impl.BaseRepositoryImpl;
import org.torraro.plugin.platform.customize.domain.entity.DocStage;
import org.torraro.plugin.platform.customize.domain.repository.CustomizeDocStageRepository;
import org.torraro.plugin.platform.customize.infra.mapper.CustomizeDocStageMapper;

/**
 * 单据阶段资源库实现
 */
@Component
public class CustomizeDocStageRepositoryImpl extends BaseRepositoryImpl<DocStage> implements CustomizeDocStageRepository {

    @Resource
    private CustomizeDocStageMapper mapper;

    @Override
    public List<DocStage> selectList(DocStage condition) {
        return mapper.selectList(condition);
    }

    @Override
    public DocStage selectByPrimary(Long id) {
        // Only renames the inherited selectByPrimaryKey.
        return selectByPrimaryKey(id);
    }
}
