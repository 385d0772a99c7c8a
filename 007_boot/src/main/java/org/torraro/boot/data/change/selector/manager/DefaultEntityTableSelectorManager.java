/*
 * Prepares the manager's selector list by sorting it in ascending order value.
 */
package org.torraro.boot.data.change.selector.manager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.torraro.boot.data.change.selector.AbstractEntityTableSelector;

public class DefaultEntityTableSelectorManager extends EntityTableSelectorManager {

    @Override
    protected List<AbstractEntityTableSelector> doCompose(List<AbstractEntityTableSelector> entityTableSelectors) {
        // Null or empty input becomes an immutable empty list, so lookups find nothing to ask.
        if (CollectionUtils.isEmpty(entityTableSelectors)) {
            return Collections.emptyList();
        }
        // Sorts the caller's own list in place and returns that same instance. The sort is stable,
        // so selectors with equal order keep their given order. getOrder is unboxed, so an order
        // set to null throws NullPointerException here.
        entityTableSelectors.sort(Comparator.comparingInt(AbstractEntityTableSelector::getOrder));
        return entityTableSelectors;
    }
}
