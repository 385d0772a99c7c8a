/*
 * Implements saved advanced searches over four repositories: the search itself and its condition,
 * query and order children. Each write runs in one transaction that rolls back on any exception,
 * so a failed child check also undoes the parent's insert or update. A child is tied to its parent
 * by tenantId and searchId. Before an update, its stored row is checked against that search, and
 * an update or delete that touches no row raises ERROR_DATA_CHANGED. Creating a search inserts the
 * parent first, because saveChildren reads its id.
 */
package org.torraro.plugin.platform.search.app.service.impl;

import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import io.pelnetro.core.exception.CommonException;
import org.torraro.mybatis.base.BaseRepository;
import org.torraro.plugin.platform.search.app.service.SearchService;
import org.torraro.plugin.platform.search.domain.entity.Search;
import org.torraro.plugin.platform.search.domain.entity.SearchCondition;
import org.torraro.plugin.platform.search.domain.entity.SearchOrder;
import org.torraro.plugin.platform.search.domain.entity.SearchQuery;
import org.torraro.plugin.platform.search.domain.repository.SearchConditionRepository;
import org.torraro.plugin.platform.search.domain.repository.SearchOrderRepository;
import org.torraro.plugin.platform.search.domain.repository.SearchQueryRepository;
import org.torraro.plugin.platform.search.domain.repository.SearchRepository;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * 高级检索配置应用服务实现
 */
@Service
public class SearchServiceImpl implements SearchService {

    /**
     * 记录不存在或已被他人修改（版本号不符）
     */
    public static final String ERROR_DATA_CHANGED = "error.data.changed";
    /**
     * Raised by assertSearch both when the search is absent and when it belongs to another tenant,
     * so callers cannot tell the two apart.
     */
    public static final String ERROR_SEARCH_NOT_EXISTS = "hpfm.error.search.not.exists";

    @Autowired
    private SearchRepository searchRepository;
    @Autowired
    private SearchConditionRepository conditionRepository;
    @Autowired
    private SearchQueryRepository queryRepository;
    @Autowired
    private SearchOrderRepository orderRepository;

    /**
     * Fills each search with one select per child type, so 4 searches take 1 + 3 × 4 = 13
     * repository calls.
     */
    @Override
    public List<Search> listSearch(long tenantId, long userId, String searchCode) {
        List<Search> searchList = searchRepository.listSearch(tenantId, userId, searchCode);
        searchList.forEach(search -> search
                .setConditionList(conditionRepository.select(new SearchCondition().setSearchId(search.getSearchId())))
                .setQueryList(queryRepository.select(new SearchQuery().setSearchId(search.getSearchId())))
                .setOrderList(orderRepository.select(new SearchOrder().setSearchId(search.getSearchId()))));
        return searchList;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Search createSearch(Search search) {
        // Inserted before the children, because saveChildren stamps each child with this search's
        // id.
        searchRepository.insertSelective(search);
        saveChildren(search);
        return search;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public SearchCondition createCondition(long tenantId, long searchId, SearchCondition condition) {
        // Checked before the insert, so a condition cannot be hung under another tenant's search.
        assertSearch(tenantId, searchId);
        // Tenant and search ids from the arguments overwrite any the caller put in the body.
        conditionRepository.insertSelective(condition.setTenantId(tenantId).setSearchId(searchId));
        return condition;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public SearchQuery createQuery(long tenantId, long searchId, SearchQuery query) {
        assertSearch(tenantId, searchId);
        queryRepository.insertSelective(query.setTenantId(tenantId).setSearchId(searchId));
        return query;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public SearchOrder createOrder(long tenantId, long searchId, SearchOrder order) {
        assertSearch(tenantId, searchId);
        orderRepository.insertSelective(order.setTenantId(tenantId).setSearchId(searchId));
        return order;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Search updateSearch(Search search) {
        assertSearch(search.getTenantId(), search.getSearchId());
        // Only searchName is written to the parent; an update that affects no row raises before
        // any child is saved.
        updated(searchRepository.updateOptional(search, Search.FIELD_SEARCH_NAME));
        saveChildren(search);
        return search;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public SearchCondition updateCondition(long tenantId, long searchId, SearchCondition condition) {
        assertSearch(tenantId, searchId);
        // The stored row, not the incoming one, must carry the given searchId; a missing row fails
        // the same way.
        assertChild(conditionRepository.selectByPrimaryKey(condition.getSearchConditionId()), SearchCondition::getSearchId, searchId);
        updated(conditionRepository.updateOptional(condition, SearchCondition.UPDATE_FIELDS));
        return condition;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public SearchQuery updateQuery(long tenantId, long searchId, SearchQuery query) {
        assertSearch(tenantId, searchId);
        assertChild(queryRepository.selectByPrimaryKey(query.getSearchQueryId()), SearchQuery::getSearchId, searchId);
        updated(queryRepository.updateOptional(query, SearchQuery.UPDATE_FIELDS));
        return query;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public SearchOrder updateOrder(long tenantId, long searchId, SearchOrder order) {
        assertSearch(tenantId, searchId);
        assertChild(orderRepository.selectByPrimaryKey(order.getSearchOrderId()), SearchOrder::getSearchId, searchId);
        updated(orderRepository.updateOptional(order, SearchOrder.UPDATE_FIELDS));
        return order;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteSearch(Search search) {
        // Children are deleted before the parent; if the parent delete affects no row, the raised
        // error rolls these deletes back too.
        conditionRepository.delete(new SearchCondition().setSearchId(search.getSearchId()));
        queryRepository.delete(new SearchQuery().setSearchId(search.getSearchId()));
        orderRepository.delete(new SearchOrder().setSearchId(search.getSearchId()));
        updated(searchRepository.deleteByPrimaryKey(search));
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteCondition(List<SearchCondition> conditionList) {
        // Each item is removed by its own primary key alone.
        conditionRepository.batchDeleteByPrimaryKey(conditionList);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteQuery(List<SearchQuery> queryList) {
        queryRepository.batchDeleteByPrimaryKey(queryList);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteOrder(List<SearchOrder> orderList) {
        orderRepository.batchDeleteByPrimaryKey(orderList);
    }

    /**
     * 子项挂到检索配置下：带ID的按可改字段更新，不带ID的新增
     */
    private void saveChildren(Search search) {
        // Each child is stamped with the parent's tenant and search ids before it is saved, so a
        // child id stored under another search fails the check in save.
        save(conditionRepository, search.getConditionList(), SearchCondition::getSearchConditionId, SearchCondition::getSearchId,
                condition -> condition.setTenantId(search.getTenantId()).setSearchId(search.getSearchId()), SearchCondition.UPDATE_FIELDS);
        save(queryRepository, search.getQueryList(), SearchQuery::getSearchQueryId, SearchQuery::getSearchId,
                query -> query.setTenantId(search.getTenantId()).setSearchId(search.getSearchId()), SearchQuery.UPDATE_FIELDS);
        save(orderRepository, search.getOrderList(), SearchOrder::getSearchOrderId, SearchOrder::getSearchId,
                order -> order.setTenantId(search.getTenantId()).setSearchId(search.getSearchId()), SearchOrder.UPDATE_FIELDS);
    }

    /**
     * Generic over the three child types: id says whether an item is new, searchIdOf reads the
     * owning search, assign stamps the parent ids, and updateFields limits what an update writes.
     * For [new, id 7], the first item is inserted; then row 7 is read, its stored searchId is
     * compared with the parent's, and it is updated. If row 7 is missing, the whole transaction
     * rolls back, including the insert.
     */
    private <T> void save(BaseRepository<T> repository, List<T> list, java.util.function.Function<T, Long> id,
                          java.util.function.Function<T, Long> searchIdOf, Consumer<T> assign, String[] updateFields) {
        // A null or empty list saves nothing.
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        for (T item : list) {
            assign.accept(item);
            // A null id means a new child; any other value is treated as an existing row to
            // update.
            if (id.apply(item) == null) {
                repository.insertSelective(item);
            } else {
                assertChild(repository.selectByPrimaryKey(id.apply(item)), searchIdOf, searchIdOf.apply(item));
                updated(repository.updateOptional(item, updateFields));
            }
        }
    }

    /**
     * Both ids are boxed Longs, so Objects.equals compares values, and a null stored tenant also
     * counts as a mismatch.
     */
    private void assertSearch(Long tenantId, Long searchId) {
        Search search = searchRepository.selectByPrimaryKey(searchId);
        if (search == null || !Objects.equals(search.getTenantId(), tenantId)) {
            throw new CommonException(ERROR_SEARCH_NOT_EXISTS);
        }
    }

    /**
     * A stored row whose searchId is null or differs from the expected one is treated as changed
     * data.
     */
    private static <T> void assertChild(T existing, java.util.function.Function<T, Long> searchIdOf, long searchId) {
        if (existing == null || !Objects.equals(searchIdOf.apply(existing), searchId)) {
            throw new CommonException(ERROR_DATA_CHANGED);
        }
    }

    /**
     * Any positive count passes; only 0 affected rows raises.
     */
    private static void updated(int count) {
        if (count == 0) {
            throw new CommonException(ERROR_DATA_CHANGED);
        }
    }
}
