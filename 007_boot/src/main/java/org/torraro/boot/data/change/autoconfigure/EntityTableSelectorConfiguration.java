/*
 * Provides the selector beans that map entities to tables: a DefaultEntityTableSelector with order
 * 0, and a DefaultEntityTableSelectorManager that holds every AbstractEntityTableSelector bean
 * Spring can inject as a list.
 */
package org.torraro.boot.data.change.autoconfigure;

import java.util.List;

import org.torraro.boot.data.change.selector.AbstractEntityTableSelector;
import org.torraro.boot.data.change.selector.DefaultEntityTableSelector;
import org.torraro.boot.data.change.selector.manager.DefaultEntityTableSelectorManager;
import org.torraro.boot.data.change.selector.manager.EntityTableSelectorManager;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class EntityTableSelectorConfiguration {
    @Bean
    DefaultEntityTableSelector defaultEntityTableSelector() {
        DefaultEntityTableSelector defaultEntityTableSelector = new DefaultEntityTableSelector();
        defaultEntityTableSelector.setOrder(0);
        return defaultEntityTableSelector;
    }

    /**
     * Skipped when the application defines its own EntityTableSelectorManager, so a custom manager
     * replaces this one instead of sitting beside it.
     */
    @Bean
    @ConditionalOnMissingBean
    EntityTableSelectorManager entityTableSelectorManager(List<AbstractEntityTableSelector> entityTableSelectors) {
        DefaultEntityTableSelectorManager defaultEntityTableSelectorManager = new DefaultEntityTableSelectorManager();
        defaultEntityTableSelectorManager.setEntityTableSelectors(entityTableSelectors);
        return defaultEntityTableSelectorManager;
    }
}
