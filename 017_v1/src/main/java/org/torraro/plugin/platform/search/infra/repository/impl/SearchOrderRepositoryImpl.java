package org.torraro.plugin.platform.search.infra.repository.impl;

import org.torraro.mybatis.base.impl.BaseRepositoryImpl;
import org.torraro.plugin.platform.search.domain.entity.SearchOrder;
import org.torraro.plugin.platform.search.domain.repository.SearchOrderRepository;
import org.springframework.stereotype.Component;

/**
 * 检索排序配置资源库实现
 */
@Component
public class SearchOrderRepositoryImpl extends BaseRepositoryImpl<SearchOrder> implements SearchOrderRepository {
}
