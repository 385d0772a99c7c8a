package org.torraro.plugin.platform.search.domain.repository;

import org.torraro.mybatis.base.BaseRepository;
import org.torraro.plugin.platform.search.domain.entity.SearchOrder;

/**
 * 检索排序配置资源库
 */
public interface SearchOrderRepository extends BaseRepository<SearchOrder> {
}
