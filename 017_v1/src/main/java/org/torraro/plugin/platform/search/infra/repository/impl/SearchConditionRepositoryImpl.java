package org.torraro.plugin.platform.search.infra.repository.impl;

import org.torraro.mybatis.base.impl.BaseRepositoryImpl;
import org.torraro.plugin.platform.search.domain.entity.SearchCondition;
import org.torraro.plugin.platform.search.domain.repository.SearchConditionRepository;
import org.springframework.stereotype.Component;

/**
 * 检索条件配置资源库实现
 */
@Component
public class SearchConditionRepositoryImpl extends BaseRepositoryImpl<SearchCondition> implements SearchConditionRepository {
}
