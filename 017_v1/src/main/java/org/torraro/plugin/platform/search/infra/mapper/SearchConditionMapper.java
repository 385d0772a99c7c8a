package org.torraro.plugin.platform.search.infra.mapper;

import io.pelnetro.mybatis.common.BaseMapper;
import org.torraro.plugin.platform.search.domain.entity.SearchCondition;

/**
 * 检索条件配置Mapper
 */
public interface SearchConditionMapper extends BaseMapper<SearchCondition> {
}
