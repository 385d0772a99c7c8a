/*
 * Zero-based page number and page size that Page copies into its number and size fields.
 */
package io.pelnetro.core.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 分页信息：页码（从 0 开始）与每页大小
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class PageInfo {

    private int page;
    private int size;
}
