/*
 * Runs a query supplier while pagehelper's thread-local paging or ordering is set. It clears that
 * state in finally so it cannot carry into the next query on the same thread. orderBy joins the
 * sort orders into one ORDER BY string, and paged results are copied into a Page together with the
 * total count.
 */
package io.pelnetro.mybatis.pagehelper;

import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;
import java.util.function.Supplier;
import java.util.regex.Pattern;

import io.pelnetro.core.domain.Page;
import io.pelnetro.core.domain.PageInfo;
import io.pelnetro.mybatis.pagehelper.domain.PageRequest;
import io.pelnetro.mybatis.pagehelper.domain.Sort;

/**
 * 分页排序：把 PageRequest 交给 pagehelper 作用于随后执行的一条查询
 */
public final class PageHelper {

    private static final Pattern PROPERTY = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

    private PageHelper() {
    }

    /**
     * 按 pageRequest 分页并排序执行查询
     */
    public static <E> Page<E> doPageAndSort(PageRequest pageRequest, Supplier<List<E>> query) {
        // Request pages count from 0 but pagehelper counts from 1, so page 0 becomes 1. The true
        // flag asks for a count query.
        com.github.pagehelper.Page<E> page = com.github.pagehelper.PageHelper.startPage(pageRequest.getPage() + 1, pageRequest.getSize(), true);
        String orderBy = orderBy(pageRequest.getSort());
        if (orderBy != null) {
            // sort expressions come from code only (the request's sort names are plain properties), so no injection check
            page.setUnsafeOrderBy(orderBy);
        }
        List<E> result;
        try {
            result = query.get();
        } finally {
            com.github.pagehelper.PageHelper.clearPage();
        }
        // pagehelper counts into its own page, whatever list the query returns
        long total = result instanceof Page ? ((Page<E>) result).getTotalElements() : page.getTotal();
        // Copies the rows into a new ArrayList, so the returned Page holds a plain list instead of
        // the query's own list.
        return new Page<>(new ArrayList<>(result), new PageInfo(pageRequest.getPage(), pageRequest.getSize()), total);
    }

    /**
     * 只排序不分页执行查询
     */
    public static <E> List<E> doSort(Sort sort, Supplier<List<E>> query) {
        String orderBy = orderBy(sort);
        if (orderBy != null) {
            // Sets ordering only, with no LIMIT and no count. A null or empty sort runs the query
            // unchanged.
            com.github.pagehelper.PageHelper.orderBy(orderBy);
        }
        try {
            return query.get();
        } finally {
            com.github.pagehelper.PageHelper.clearPage();
        }
    }

    /**
     * 排序转 ORDER BY 片段：驼峰属性名转下划线列名，表达式原样使用
     */
    static String orderBy(Sort sort) {
        if (sort == null) {
            return null;
        }
        StringJoiner joiner = new StringJoiner(", ");
        for (Sort.Order order : sort) {
            String property = order.getProperty();
            // Plain identifiers are converted, so createdBy gives created_by. Anything else, such
            // as t.name, is used as written. The direction's enum name is appended after a space.
            String column = PROPERTY.matcher(property).matches()
                    ? property.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase() : property;
            joiner.add(column + " " + order.getDirection().name());
        }
        // A sort with no orders gives null, so no ORDER BY is set.
        return joiner.length() == 0 ? null : joiner.toString();
    }
}
