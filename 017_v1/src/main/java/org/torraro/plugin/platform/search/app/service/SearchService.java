/*
 * Declares the advanced search operations: a user's saved searches under a search code, each with
 * condition, query and order children. Children can be saved together with their parent or one at
 * a time under a given tenant and search, and a search is removed together with all its children.
 */
package org.torraro.plugin.platform.search.app.service;

import java.util.List;

import org.torraro.plugin.platform.search.domain.entity.Search;
import org.torraro.plugin.platform.search.domain.entity.SearchCondition;
import org.torraro.plugin.platform.search.domain.entity.SearchOrder;
import org.torraro.plugin.platform.search.domain.entity.SearchQuery;

/**
 * 高级检索配置应用服务
 */
public interface SearchService {

    /**
     * 用户在检索编码下的检索配置，带条件、查询与排序
     */
    List<Search> listSearch(long tenantId, long userId, String searchCode);

    /**
     * 新增检索配置及其子项
     */
    Search createSearch(Search search);

    /**
     * Adds one condition under an existing search of the given tenant.
     */
    SearchCondition createCondition(long tenantId, long searchId, SearchCondition condition);

    SearchQuery createQuery(long tenantId, long searchId, SearchQuery query);

    SearchOrder createOrder(long tenantId, long searchId, SearchOrder order);

    /**
     * 更新检索名称；带ID的子项更新，不带ID的子项新增
     */
    Search updateSearch(Search search);

    /**
     * Changes one condition, which must already belong to the given search.
     */
    SearchCondition updateCondition(long tenantId, long searchId, SearchCondition condition);

    SearchQuery updateQuery(long tenantId, long searchId, SearchQuery query);

    SearchOrder updateOrder(long tenantId, long searchId, SearchOrder order);

    /**
     * 删除检索配置及其子项
     */
    void deleteSearch(Search search);

    /**
     * Removes conditions by their primary keys.
     */
    void deleteCondition(List<SearchCondition> conditionList);

    void deleteQuery(List<SearchQuery> queryList);

    void deleteOrder(List<SearchOrder> orderList);
}
