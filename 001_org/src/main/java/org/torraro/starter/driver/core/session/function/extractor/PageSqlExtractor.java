package org.torraro.starter.driver.core.session.function.extractor;

import org.springframework.data.domain.Pageable;

/**
 * 获取分页sql
 *
 */
public interface PageSqlExtractor {
    /**
     * 分页sql
     * @param sql sql
     * @param orderBy 是否排序
     * @param page 分页信息
     * @return 分页sql
     */
    String extract(String sql, String orderBy, Pageable page);
}
