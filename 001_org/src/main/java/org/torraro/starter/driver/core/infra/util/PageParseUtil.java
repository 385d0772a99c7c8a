/*
 * Converts paging objects between the C7n page types and Spring Data's PageRequest and Page,
 * copying page number, size, sort orders and totals without shifting any index.
 */
package org.torraro.starter.driver.core.infra.util;

import io.pelnetro.core.domain.Page;
import io.pelnetro.core.domain.PageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;

/**
 * torraro page 工具
 *
 */
public final class PageParseUtil {

    /**
     * 将C7n分页请求转化Spring分页请求
     * @param c7nPageRequest C7n分页请求对象
     * @return Spring分页请求对象
     */
    public static PageRequest c7n2SpringPageRequest(io.pelnetro.mybatis.pagehelper.domain.PageRequest c7nPageRequest) {
        // A null sort yields an unsorted request; each direction is mapped by enum name, and
        // Sort.Direction.fromString throws IllegalArgumentException for names other than ASC or
        // DESC, ignoring case.
        Sort sort = Sort.unsorted();
        if (!Objects.isNull(c7nPageRequest.getSort())) {
            List<Sort.Order> orderList = new ArrayList<>();
            c7nPageRequest.getSort().forEach(order -> orderList.add(new Sort.Order(Sort.Direction.fromString(order.getDirection().name()), order.getProperty())));
            sort = Sort.by(orderList);
        }
        // The page index is copied with no offset; PageRequest.of rejects a negative page or a
        // size below 1.
        return PageRequest.of(c7nPageRequest.getPage(), c7nPageRequest.getSize(), sort);
    }

    /**
     * 将Spring分页转化C7n分页
     * @param springPage Spring分页
     * @param <T> 泛型
     * @return C7n分页
     */
    public static <T> Page<T> springPage2C7nPage(org.springframework.data.domain.Page<T> springPage) {
        // Spring's page number and size seed PageInfo; the content list and total element count
        // are passed on as they are.
        PageInfo pageInfo = new PageInfo(springPage.getNumber(), springPage.getSize());
        return new Page<>(springPage.getContent(), pageInfo, springPage.getTotalElements());
    }

    private PageParseUtil() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
