/*
 * Scans the customize package for components and defines a shared thread pool. It also declares
 * two currency service beans, each guarded by its own condition class. Either bean is skipped when
 * a currency service bean already exists.
 */
package org.torraro.plugin.platform.customize.config;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.torraro.boot.customize.autoconfigure.ConditionLocalService;
import org.torraro.boot.customize.autoconfigure.ConditionModelService;
import org.torraro.plugin.platform.customize.modeler.CustomizeCurrencyService;
import org.torraro.plugin.platform.customize.modeler.impl.DefaultCurrencyServiceImpl;
import org.torraro.plugin.platform.customize.modeler.impl.ModelCurrencyServiceImpl;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Configuration;

@Configuration
@ComponentScan(basePackages = {"org.torraro.plugin.platform.customize"})
public class CustomizeScanConfiguration {

    // 6 core threads and at most 10. Extra threads idle for 2 seconds are released. Up to 10 tasks
    // wait in the queue. When all 10 threads are busy and the queue is full, the default policy
    // rejects further tasks with an exception. Every thread is named "ui-filter".
    public static final ExecutorService executorService = new ThreadPoolExecutor(6, 10,
            2, TimeUnit.SECONDS, new ArrayBlockingQueue<>(10), r -> new Thread(r, "ui-filter"));

    @Bean
    @Conditional(ConditionLocalService.class)
    @ConditionalOnMissingBean
    public CustomizeCurrencyService defaultCurrencyServiceImpl() {
        return new DefaultCurrencyServiceImpl();
    }

    @Bean
    @Conditional(ConditionModelService.class)
    @ConditionalOnMissingBean
    public CustomizeCurrencyService modelCurrencyServiceImpl() {
        return new ModelCurrencyServiceImpl();
    }
}
