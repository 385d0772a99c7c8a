/*
 * Repository for search headers that inherits the generic operations and adds one listing by
 * tenant, user and search code.
 */
package org.torraro.plugin.platform.search.infra.repository.impl;

import java.util.List;

import org.torraro.mybatis.base.impl.BaseRepositoryImpl;
import org.torraro.plugin.platform.search.domain.entity.Search;
import org.torraro.plugin.platform.search.domain.repository.SearchRepository;
import org.torraro.plugin.platform.search.infra.mapper.SearchMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 高级检索配置资源库实现
 */
@Component
public class SearchRepositoryImpl extends BaseRepositoryImpl<Search> implements SearchRepository {

    @Autowired
    private SearchMapper searchMapper;

    @Override
    public List<Search> listSearch(long tenantId, long userId, String searchCode) {
        // Passes the three arguments to the mapper unchanged and returns its list as is, with no
        // filtering or loading of children here.
        return searchMapper.listSearch(tenantId, userId, searchCode);
    }
}
