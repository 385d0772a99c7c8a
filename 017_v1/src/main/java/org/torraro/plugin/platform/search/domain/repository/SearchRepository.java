package org.torraro.plugin.platform.search.domain.repository;

import java.util.List;

import org.torraro.mybatis.base.BaseRepository;
import org.torraro.plugin.platform.search.domain.entity.Search;

/**
 * 高级检索配置资源库
 */
public interface SearchRepository extends BaseRepository<Search> {

    /**
     * 用户在检索编码下的检索配置（不含子项）
     */
    List<Search> listSearch(long tenantId, long userId, String searchCode);
}
