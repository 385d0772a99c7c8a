/*
 * Holds the paging input that PageRequestArgumentResolver fills from the request. Lombok supplies
 * getters, setters, equals and hashCode, and a new instance starts at page 0 and size 10 with no
 * sort.
 */
package io.pelnetro.mybatis.pagehelper.domain;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 分页请求：页码从 0 开始，size 为每页条数，sort 为排序
 */
@Data
@NoArgsConstructor
public class PageRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int DEFAULT_PAGE = 0;
    public static final int DEFAULT_SIZE = 10;

    private int page = DEFAULT_PAGE;
    private int size = DEFAULT_SIZE;
    private Sort sort;

    public PageRequest(int page, int size) {
        this.page = page;
        this.size = size;
    }

    public PageRequest(int page, int size, Sort sort) {
        this(page, size);
        this.sort = sort;
    }
}
