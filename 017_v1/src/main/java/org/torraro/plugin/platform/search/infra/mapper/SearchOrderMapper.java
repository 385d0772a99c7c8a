package org.torraro.plugin.platform.search.infra.mapper;

import io.pelnetro.mybatis.common.BaseMapper;
import org.torraro.plugin.platform.search.domain.entity.SearchOrder;

/**
 * 检索排序配置Mapper
 */
public interface SearchOrderMapper extends BaseMapper<SearchOrder> {
}
