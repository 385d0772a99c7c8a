package org.torraro.plugin.platform.search.domain.repository;

import org.torraro.mybatis.base.BaseRepository;
import org.torraro.plugin.platform.search.domain.entity.SearchQuery;

/**
 * 检索查询配置资源库
 */
public interface SearchQueryRepository extends BaseRepository<SearchQuery> {
}
