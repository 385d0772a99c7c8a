/*
 * Serves REST endpoints under /v1/{organizationId}/search-config that list, create, update and
 * delete the current user's advanced search configurations and their condition, query and order
 * child rows. Each create or update first copies the path values (tenant, search id, child id)
 * and, for a Search, the logged-in user id onto the request body, then runs validObject, a
 * SecurityTokenHelper check on updates, and the duplicate checks in the private valid* helpers,
 * and only then calls SearchService. A failed Spring Assert throws IllegalArgumentException
 * carrying the error code as its message. Delete endpoints check the token and delegate to
 * SearchService.
 */
package org.torraro.plugin.platform.search.api.controller.v1;

import io.pelnetro.core.oauth.CustomUserDetails;
import io.pelnetro.core.oauth.DetailsHelper;
import io.pelnetro.swagger.annotation.Permission;
import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.torraro.core.base.BaseController;
import org.torraro.core.exception.NotLoginException;
import org.torraro.core.util.Results;
import org.torraro.mybatis.helper.SecurityTokenHelper;
import org.torraro.mybatis.helper.UniqueHelper;
import org.torraro.plugin.platform.search.app.service.SearchService;
import org.torraro.plugin.platform.search.domain.entity.Search;
import org.torraro.plugin.platform.search.domain.entity.SearchCondition;
import org.torraro.plugin.platform.search.domain.entity.SearchOrder;
import org.torraro.plugin.platform.search.domain.entity.SearchQuery;
import org.torraro.starter.keyencrypt.core.Encrypt;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 高级搜索配置表Controller
 */
@Api(tags = "Advanced Search")
@RestController("searchController.v1")
@RequestMapping("/v1/{organizationId}/search-config")
public class SearchController extends BaseController {

    /**
     * Every call to SearchService goes through this one dependency, which the constructor sets.
     */
    private final SearchService searchService;

    /**
     * The dependency comes in through the constructor, so the field can stay final.
     */
    @Autowired
    public SearchController(SearchService searchService) {
        this.searchService = searchService;
    }

    /**
     * Lists configurations matching searchCode for the caller within the tenant in the path; the
     * user id comes from the login, not from the request.
     */
    @ApiOperation(value = "查询当前用户高级检索配置列表")
    @Permission(permissionLogin = true)
    @GetMapping
    public ResponseEntity<List<Search>> list(@ApiParam(value = "当前租户ID", required = true) @PathVariable long organizationId,
                                             @ApiParam(value = "检索配置编码", required = true) @RequestParam String searchCode) {
        // getCurrentUserId throws NotLoginException before the service is reached if no user is
        // resolved.
        return Results.success(searchService.listSearch(organizationId, getCurrentUserId(), searchCode));
    }

    /**
     * Creates a Search together with any nested condition, query and order lists sent in the same
     * body.
     */
    @ApiOperation(value = "新增检索配置")
    @Permission(permissionLogin = true)
    @PostMapping
    public ResponseEntity<Search> create(@ApiParam(value = "当前租户ID", required = true) @PathVariable long organizationId,
                                         @RequestBody @Encrypt Search search) {
        // 设置租户与当前用户后验证对象
        validObject(search.setTenantId(organizationId).setUserId(getCurrentUserId()));
        // 验证唯一性与关联对象
        Assert.isTrue(UniqueHelper.valid(search), "hpfm.error.search.exists");
        // Uses the single-list overload, which only rejects duplicates inside the submitted list
        // and makes no UniqueHelper call per element; it also passes when the list is null or
        // empty.
        validCondition(search.getConditionList());
        // Same rule as the condition check, with fieldName plus comparator as the key.
        validQuery(search.getQueryList());
        // Orders are keyed by fieldName alone, so two orders on the same field are rejected
        // whatever else differs.
        validOrder(search.getOrderList());

        // The service runs only after all the assertions above have passed, so a duplicate never
        // reaches it.
        return Results.created(searchService.createSearch(search));
    }

    /**
     * Adds one condition to an existing search; searchId from the path overrides any value in the
     * body.
     */
    @ApiOperation(value = "新增检索条件配置")
    @Permission(permissionLogin = true)
    @PostMapping("/{searchId}/condition")
    public ResponseEntity<SearchCondition> createCondition(@ApiParam(value = "当前租户ID", required = true) @PathVariable long organizationId,
                                                           @ApiParam(value = "检索配置ID", required = true) @PathVariable @Encrypt long searchId,
                                                           @RequestBody @Encrypt SearchCondition condition) {
        // 设置租户与检索配置ID后验证对象
        validObject(condition.setTenantId(organizationId).setSearchId(searchId));
        // 验证唯一性与关联对象
        validCondition(searchId, Collections.singletonList(condition));

        // Tenant and search id are passed separately even though the condition already carries
        // them.
        return Results.created(searchService.createCondition(organizationId, searchId, condition));
    }

    /**
     * Adds one query row to an existing search; it is handled the same way as createCondition.
     */
    @ApiOperation(value = "新增检索查询配置")
    @Permission(permissionLogin = true)
    @PostMapping("/{searchId}/query")
    public ResponseEntity<SearchQuery> createQuery(@ApiParam(value = "当前租户ID", required = true) @PathVariable long organizationId,
                                                   @ApiParam(value = "检索配置ID", required = true) @PathVariable @Encrypt long searchId,
                                                   @RequestBody @Encrypt SearchQuery query) {
        // 设置租户与检索配置ID后验证对象
        validObject(query.setTenantId(organizationId).setSearchId(searchId));
        // 验证唯一性与关联对象
        validQuery(searchId, Collections.singletonList(query));

        // The query reaches the service only after the singleton-list uniqueness check has passed.
        return Results.created(searchService.createQuery(organizationId, searchId, query));
    }

    /**
     * Adds one order row to an existing search; the path searchId is stamped before validation.
     */
    @ApiOperation(value = "新增检索排序配置")
    @Permission(permissionLogin = true)
    @PostMapping("/{searchId}/order")
    public ResponseEntity<SearchOrder> createOrder(@ApiParam(value = "当前租户ID", required = true) @PathVariable long organizationId,
                                                   @ApiParam(value = "检索配置ID", required = true) @PathVariable @Encrypt long searchId,
                                                   @RequestBody @Encrypt SearchOrder order) {
        // 设置租户与检索配置ID后验证对象
        validObject(order.setTenantId(organizationId).setSearchId(searchId));
        // 验证唯一性与关联对象
        validOrder(searchId, Collections.singletonList(order));

        // A singleton list means the in-list duplicate check cannot fail here, so only the
        // UniqueHelper check can reject the row.
        return Results.created(searchService.createOrder(organizationId, searchId, order));
    }

    /**
     * Updates a Search and its nested lists, with tenant, current user and searchId forced from
     * the path and the login.
     */
    @ApiOperation(value = "更新检索配置")
    @Permission(permissionLogin = true)
    @PutMapping("/{searchId}")
    public ResponseEntity<Search> update(@ApiParam(value = "当前租户ID", required = true) @PathVariable long organizationId,
                                         @ApiParam(value = "检索配置ID", required = true) @PathVariable @Encrypt long searchId,
                                         @RequestBody @Encrypt Search search) {
        // 设置租户、当前用户与检索配置ID后验证对象
        validObject(search.setTenantId(organizationId).setUserId(getCurrentUserId()).setSearchId(searchId));
        // 验证令牌、唯一性与关联对象
        SecurityTokenHelper.validTokenIgnoreInsert(search);
        // The uniqueness check runs after the ids are set, so it sees the record's own searchId.
        Assert.isTrue(UniqueHelper.valid(search), "hpfm.error.search.exists");
        // Unlike create, these overloads also run UniqueHelper on each child after giving it the
        // path searchId.
        validCondition(searchId, search.getConditionList());
        validQuery(searchId, search.getQueryList());
        validOrder(searchId, search.getOrderList());

        // The service is called only after the token, uniqueness and child checks have all passed.
        return Results.success(searchService.updateSearch(search));
    }

    /**
     * Updates one condition; all three ids come from the path rather than the body.
     */
    @ApiOperation(value = "更新检索条件配置")
    @Permission(permissionLogin = true)
    @PutMapping("/{searchId}/condition/{searchConditionId}")
    public ResponseEntity<SearchCondition> updateCondition(@ApiParam(value = "当前租户ID", required = true) @PathVariable long organizationId,
                                                           @ApiParam(value = "检索配置ID", required = true) @PathVariable @Encrypt long searchId,
                                                           @ApiParam(value = "检索查询配置ID", required = true) @PathVariable @Encrypt long searchConditionId,
                                                           @RequestBody @Encrypt SearchCondition condition) {
        // 设置租户/检索配置/检索条件配置后验证对象
        validObject(condition.setTenantId(organizationId).setSearchId(searchId).setSearchConditionId(searchConditionId));
        // The token is checked after the path ids are set and before the uniqueness check.
        SecurityTokenHelper.validToken(condition);
        // 验证唯一性与关联对象
        validCondition(searchId, Collections.singletonList(condition));

        // Answers through Results.created although this is an update, as updateQuery and
        // updateOrder also do.
        return Results.created(searchService.updateCondition(organizationId, searchId, condition));
    }

    /**
     * Updates one query row, with tenant, searchId and searchQueryId taken from the path.
     */
    @ApiOperation(value = "更新检索查询配置")
    @Permission(permissionLogin = true)
    @PutMapping("/{searchId}/query/{searchQueryId}")
    public ResponseEntity<SearchQuery> updateQuery(@ApiParam(value = "当前租户ID", required = true) @PathVariable long organizationId,
                                                   @ApiParam(value = "检索配置ID", required = true) @PathVariable @Encrypt long searchId,
                                                   @ApiParam(value = "检索查询配置ID", required = true) @PathVariable @Encrypt long searchQueryId,
                                                   @RequestBody @Encrypt SearchQuery query) {
        // 设置租户/检索配置/检索查询配置后验证对象
        validObject(query.setTenantId(organizationId).setSearchId(searchId).setSearchQueryId(searchQueryId));
        // 验证令牌、唯一性与关联对象
        SecurityTokenHelper.validToken(query);
        // The singleton list skips the in-list comparison in effect, so UniqueHelper decides the
        // outcome.
        validQuery(searchId, Collections.singletonList(query));

        // The tenant and searchId passed here are the same path values already stamped on the
        // query.
        return Results.created(searchService.updateQuery(organizationId, searchId, query));
    }

    /**
     * Updates one order row, with tenant, searchId and searchOrderId taken from the path.
     */
    @ApiOperation(value = "更新检索排序配置")
    @Permission(permissionLogin = true)
    @PutMapping("/{searchId}/order/{searchOrderId}")
    public ResponseEntity<SearchOrder> updateOrder(@ApiParam(value = "当前租户ID", required = true) @PathVariable long organizationId,
                                                   @ApiParam(value = "检索配置ID", required = true) @PathVariable @Encrypt long searchId,
                                                   @ApiParam(value = "检索排序配置ID", required = true) @PathVariable @Encrypt long searchOrderId,
                                                   @RequestBody @Encrypt SearchOrder order) {
        // 设置租户/检索配置/检索排序配置后验证对象
        validObject(order.setTenantId(organizationId).setSearchId(searchId).setSearchOrderId(searchOrderId));
        // 验证令牌、唯一性与关联对象
        SecurityTokenHelper.validToken(order);
        // Uniqueness is judged after searchId is set again inside validOrder(long, List).
        validOrder(searchId, Collections.singletonList(order));

        // The order reaches the service only after the token and uniqueness checks have passed.
        return Results.created(searchService.updateOrder(organizationId, searchId, order));
    }

    /**
     * Deletes a whole search; the body supplies the token, and searchId comes from the path.
     */
    @ApiOperation(value = "删除检索配置")
    @Permission(permissionLogin = true)
    @DeleteMapping("/{searchId}")
    public ResponseEntity<Void> delete(@ApiParam(value = "当前租户ID", required = true) @PathVariable long organizationId,
                                       @ApiParam(value = "检索配置ID", required = true) @PathVariable @Encrypt long searchId,
                                       @RequestBody @Encrypt Search search) {
        // searchId is set before the token check, so the check and the delete both see the path
        // id.
        SecurityTokenHelper.validToken(search.setSearchId(searchId));
        // Whatever happens to child rows is left to SearchService.deleteSearch.
        searchService.deleteSearch(search);
        return Results.success();
    }

    /**
     * Batch-deletes conditions listed in the body; organizationId is bound but not used by this
     * method.
     */
    @ApiOperation(value = "删除检索条件配置")
    @Permission(permissionLogin = true)
    @DeleteMapping("/condition")
    public ResponseEntity<Void> deleteCondition(@ApiParam(value = "当前租户ID", required = true) @PathVariable long organizationId,
                                                @RequestBody @Encrypt List<SearchCondition> conditionList) {
        // The whole list goes through a single token check before any delete.
        SecurityTokenHelper.validToken(conditionList);
        searchService.deleteCondition(conditionList);
        return Results.success();
    }

    /**
     * Batch-deletes query rows given in the body, the same way as deleteCondition.
     */
    @ApiOperation(value = "删除检索查询配置")
    @Permission(permissionLogin = true)
    @DeleteMapping("/query")
    public ResponseEntity<Void> deleteQuery(@ApiParam(value = "当前租户ID", required = true) @PathVariable long organizationId,
                                            @RequestBody @Encrypt List<SearchQuery> queryList) {
        // The token check covers the full list before it is handed to the service.
        SecurityTokenHelper.validToken(queryList);
        searchService.deleteQuery(queryList);
        return Results.success();
    }

    /**
     * Batch-deletes order rows given in the body, the same way as deleteCondition.
     */
    @ApiOperation(value = "删除检索排序配置")
    @Permission(permissionLogin = true)
    @DeleteMapping("/order")
    public ResponseEntity<Void> deleteOrder(@ApiParam(value = "当前租户ID", required = true) @PathVariable long organizationId,
                                            @RequestBody @Encrypt List<SearchOrder> orderList) {
        // The token is checked for the list as a whole, then the list is passed on to the service.
        SecurityTokenHelper.validToken(orderList);
        searchService.deleteOrder(orderList);
        return Results.success();
    }

    /**
     * Resolves the logged-in user's id as a primitive long, or throws NotLoginException.
     */
    private long getCurrentUserId() {
        // The outer Optional covers missing user details and the inner one a null user id; both
        // throw NotLoginException, so the Long is never unboxed while null.
        return Optional.ofNullable(Optional.ofNullable(DetailsHelper.<CustomUserDetails>getUserDetails()).orElseThrow(NotLoginException::new).getUserId()).orElseThrow(NotLoginException::new);
    }

    /**
     * Rejects a condition list in which two entries share a fieldName and comparator pair; a null
     * or empty list passes.
     */
    private void validCondition(List<SearchCondition> conditionList) {
        // Builds keys such as "name#EQUAL"; with two entries both mapping to "name#EQUAL", the set
        // has size 1 and the list size 2, so the assertion fails. A null fieldName still
        // concatenates as "null".
        Assert.isTrue(CollectionUtils.isEmpty(conditionList) || conditionList.stream()
                .map(condition -> condition.getFieldName() + '#' + condition.getComparator())
                .collect(Collectors.toSet()).size() == conditionList.size(), "hpfm.error.search.condition.exists");
    }

    /**
     * Full condition check used once a search id is known: the in-list duplicate check, then
     * UniqueHelper on each element.
     */
    private void validCondition(long searchId, List<SearchCondition> conditionList) {
        // Returning early leaves null or empty lists unchecked and unchanged.
        if (CollectionUtils.isEmpty(conditionList)) {
            return;
        }
        // In-list duplicates are caught before any per-element UniqueHelper call is made.
        validCondition(conditionList);
        // This changes each element by setting searchId, so callers then hold conditions tied to
        // the path search.
        conditionList.forEach(condition -> Assert.isTrue(UniqueHelper.valid(condition.setSearchId(searchId)), "hpfm.error.search.condition.exists"));
    }

    /**
     * Same key rule as validCondition for query rows: fieldName plus '#' plus comparator must be
     * distinct across the list.
     */
    private void validQuery(List<SearchQuery> queryList) {
        Assert.isTrue(CollectionUtils.isEmpty(queryList) || queryList.stream()
                .map(query -> query.getFieldName() + '#' + query.getComparator())
                .collect(Collectors.toSet()).size() == queryList.size(), "hpfm.error.search.query.exists");
    }

    /**
     * Query counterpart of validCondition(long, List): the in-list check, then UniqueHelper on
     * each row after it gets searchId.
     */
    private void validQuery(long searchId, List<SearchQuery> queryList) {
        if (CollectionUtils.isEmpty(queryList)) {
            return;
        }
        // This call cannot see a null list, because the early return above has already handled it.
        validQuery(queryList);
        queryList.forEach(query -> Assert.isTrue(UniqueHelper.valid(query.setSearchId(searchId)), "hpfm.error.search.query.exists"));
    }

    /**
     * Only fieldName forms the key, so orders "name" and "name" clash even if their other fields
     * differ; a null fieldName counts once.
     */
    private void validOrder(List<SearchOrder> orderList) {
        Assert.isTrue(CollectionUtils.isEmpty(orderList) || orderList.stream()
                .map(SearchOrder::getFieldName)
                .collect(Collectors.toSet()).size() == orderList.size(), "hpfm.error.search.order.exists");
    }

    /**
     * Order counterpart of the two-argument checks: the in-list check first, then a stamped
     * UniqueHelper check per row.
     */
    private void validOrder(long searchId, List<SearchOrder> orderList) {
        if (CollectionUtils.isEmpty(orderList)) {
            return;
        }
        // Runs before the loop below, so a duplicate inside the list fails without any
        // UniqueHelper call.
        validOrder(orderList);
        // Each order gets the path searchId before UniqueHelper.valid, and that value stays on the
        // object for the service call.
        orderList.forEach(order -> Assert.isTrue(UniqueHelper.valid(order.setSearchId(searchId)), "hpfm.error.search.order.exists"));
    }

}
