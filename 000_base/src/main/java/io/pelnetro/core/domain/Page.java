package io.pelnetro.core.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * 分页结果
 *
 * @param <E> 元素类型
 */
@Data
public class Page<E> implements Serializable {

    private static final long serialVersionUID = 1L;

    private int totalPages;
    private long totalElements;
    private int numberOfElements;
    private int size;
    private int number;
    private List<E> content = new ArrayList<>();

    public Page() {
    }

    public Page(List<E> content, PageInfo pageInfo, long total) {
        this.content = content;
        this.number = pageInfo.getPage();
        this.size = pageInfo.getSize();
        this.totalElements = total;
        this.numberOfElements = content == null ? 0 : content.size();
        this.totalPages = pageInfo.getSize() > 0 ? (int) ((total + pageInfo.getSize() - 1) / pageInfo.getSize()) : 1;
    }
}
