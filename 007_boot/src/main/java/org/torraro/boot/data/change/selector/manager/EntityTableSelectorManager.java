/*
 * Acts as a composite selector. It holds a list of selectors and lets subclasses reshape that list
 * when it is set. Each lookup asks the selectors in list order and returns the first non-null
 * table. setEntityTableSelectors must be called before lookups; until then, or when the composed
 * list is empty, every lookup returns null.
 */
package org.torraro.boot.data.change.selector.manager;

import io.pelnetro.mybatis.domain.EntityTable;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.torraro.boot.data.change.selector.AbstractEntityTableSelector;
import org.torraro.boot.data.change.selector.EntityTableSelector;
import org.torraro.boot.data.change.selector.SqlInfo;

public abstract class EntityTableSelectorManager implements EntityTableSelector {
    /**
     * Holds whatever doCompose returned, which can be the caller's own list.
     */
    private List<AbstractEntityTableSelector> entityTableSelectors;

    /**
     * 获取entityTableSelector列表
     *
     * @return AbstractEntityTableSelector列表
     */
    public List<AbstractEntityTableSelector> getEntityTableSelectors() {
        return entityTableSelectors;
    }

    public void setEntityTableSelectors(List<AbstractEntityTableSelector> entityTableSelectors) {
        // Composing here fixes the order once, when the list is set, instead of on every lookup.
        this.entityTableSelectors = doCompose(entityTableSelectors);
    }

    /**
     * 对添加的selector进行处理
     *
     * @param entityTableSelectors 待处理的selector列表
     * @return 处理之后的selector列表
     */
    protected abstract List<AbstractEntityTableSelector> doCompose(List<AbstractEntityTableSelector> entityTableSelectors);


    @Override
    public EntityTable getEntityTable(SqlInfo sqlInfo) {
        // A list that was never set (null) or is empty skips straight to the null result.
        if (CollectionUtils.isNotEmpty(entityTableSelectors)) {
            for (EntityTableSelector entityTableSelector : entityTableSelectors) {
                EntityTable entityTable = entityTableSelector.getEntityTable(sqlInfo);
                // First match wins, so later selectors are not called for this statement.
                if (entityTable != null) {
                    return entityTable;
                }
            }
        }
        return null;
    }
}
