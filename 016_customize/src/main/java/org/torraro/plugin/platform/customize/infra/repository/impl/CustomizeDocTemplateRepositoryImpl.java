/*
 * Repository for DocTemplate. Lists go to CustomizeDocTemplateMapper, primary-key reads use
 * BaseRepositoryImpl, and selectByDocId counts rather than loads rows.
 */
package org.torraro.plugin.platform.customize.infra.repository.impl;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;
import org.torraro.mybatis.base.impl.BaseRepositoryImpl;
import org.torraro.plugin.platform.customize.domain.entity.DocTemplate;
import org.torraro.plugin.platform.customize.domain.repository.CustomizeDocTemplateRepository;
import org.torraro.plugin.platform.customize.infra.mapper.CustomizeDocTemplateMapper;

/**
 * 单据模板资源库实现
 */
@Component
public class CustomizeDocTemplateRepositoryImpl extends BaseRepositoryImpl<DocTemplate> implements CustomizeDocTemplateRepository {

    @Resource
    private CustomizeDocTemplateMapper mapper;

    @Override
    public List<DocTemplate> selectList(DocTemplate condition) {
        return mapper.selectList(condition);
    }

    @Override
    public DocTemplate selectByPrimary(Long id) {
        return selectByPrimaryKey(id);
    }

    @Override
    public int selectByDocId(Long docId) {
        // A condition entity carrying only docId is passed to the inherited selectCount.
        DocTemplate condition = new DocTemplate();
        condition.setDocId(docId);
        // Returns the number of matching templates, for example 0 when the doc has none, not the
        // rows themselves.
        return selectCount(condition);
    }
}
