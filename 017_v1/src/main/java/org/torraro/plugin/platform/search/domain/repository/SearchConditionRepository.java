package org.torraro.plugin.platform.search.domain.repository;

import org.torraro.mybatis.base.BaseRepository;
import org.torraro.plugin.platform.search.domain.entity.SearchCondition;

/**
 * 检索条件配置资源库
 */
public interface SearchConditionRepository extends BaseRepository<SearchCondition> {
}
