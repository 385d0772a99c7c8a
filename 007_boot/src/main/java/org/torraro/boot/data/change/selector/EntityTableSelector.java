package org.torraro.boot.data.change.selector;

import io.pelnetro.mybatis.domain.EntityTable;

/**
 * Returns null when no entity table is found, so the manager can try the next selector.
 */
public interface EntityTableSelector {

    /**
     * 获取实体描述
     *
     * @param sqlInfo 待获取的sql信息
     * @return 实体描述
     */
    EntityTable getEntityTable(SqlInfo sqlInfo);
}
