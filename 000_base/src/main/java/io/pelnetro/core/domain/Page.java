/*
 * A page of query results that is itself a read-only List over its content, so list code can use
 * it directly. Jackson writes it as an object with the paging fields and leaves out the inherited
 * empty flag.
 */
package io.pelnetro.core.domain;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 分页结果；本身也是本页内容的列表（分页查询的结果可直接当作 Page 使用），JSON 中按对象输出
 *
 * @param <E> 元素类型
 */
@Data
@EqualsAndHashCode(callSuper = false)
@JsonFormat(shape = JsonFormat.Shape.OBJECT)
@JsonIgnoreProperties({"empty"})
public class Page<E> extends AbstractList<E> implements Serializable {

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
        // A null content list counts as zero elements, here and in size().
        this.numberOfElements = content == null ? 0 : content.size();
        // Ceiling division: total 21 with size 10 gives (21 + 9) / 10 = 3 pages, and total 0 gives
        // 0. A size of 0 or less counts as one page.
        this.totalPages = pageInfo.getSize() > 0 ? (int) ((total + pageInfo.getSize() - 1) / pageInfo.getSize()) : 1;
    }

    @Override
    public E get(int index) {
        return content.get(index);
    }

    @Override
    public int size() {
        return content == null ? 0 : content.size();
    }
}
