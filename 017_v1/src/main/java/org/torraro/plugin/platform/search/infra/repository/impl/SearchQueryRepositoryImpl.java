package org.torraro.plugin.platform.search.infra.repository.impl;

import org.torraro.mybatis.base.impl.BaseRepositoryImpl;
import org.torraro.plugin.platform.search.domain.entity.SearchQuery;
import org.torraro.plugin.platform.search.domain.repository.SearchQueryRepository;
import org.springframework.stereotype.Component;

/**
 * 检索查询配置资源库实现
 */
@Component
public class SearchQueryRepositoryImpl extends BaseRepositoryImpl<SearchQuery> implements SearchQueryRepository {
}
