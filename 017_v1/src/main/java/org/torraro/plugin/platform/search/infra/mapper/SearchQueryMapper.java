package org.torraro.plugin.platform.search.infra.mapper;

import io.pelnetro.mybatis.common.BaseMapper;
import org.torraro.plugin.platform.search.domain.entity.SearchQuery;

/**
 * 检索查询配置Mapper
 */
public interface SearchQueryMapper extends BaseMapper<SearchQuery> {
}
