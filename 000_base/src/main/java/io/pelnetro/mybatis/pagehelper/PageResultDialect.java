/*
 * Converts pagehelper's paged result into the project's Page. After the parent dialect runs, a
 * pagehelper Page that is not order-by-only is rebuilt with a zero-based page index, and every
 * other result is returned unchanged.
 */
package io.pelnetro.mybatis.pagehelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.ibatis.session.RowBounds;

import io.pelnetro.core.domain.Page;
import io.pelnetro.core.domain.PageInfo;

/**
 * pagehelper 方言：分页查询（只排序的除外）的结果交回 {@link Page}（页码从 0 开始），使 Mapper 的分页结果可直接当作 Page 使用
 */
public class PageResultDialect extends com.github.pagehelper.PageHelper {

    @Override
    public Object afterPage(List pageList, Object parameterObject, RowBounds rowBounds) {
        Object result = super.afterPage(pageList, parameterObject, rowBounds);
        if (result instanceof com.github.pagehelper.Page && !((com.github.pagehelper.Page<?>) result).isOrderByOnly()) {
            com.github.pagehelper.Page<?> page = (com.github.pagehelper.Page<?>) result;
            // The rows are copied into a new list; pageNum 1 becomes index 0, and pageNum 0 would
            // give -1, so it is clamped to 0.
            return new Page<>(new ArrayList<>(page), new PageInfo(Math.max(page.getPageNum() - 1, 0), page.getPageSize()), page.getTotal());
        }
        return result;
    }
}
