/*
 * Builds a CustomDataSource from a plugin datasource record by layering Properties: the parsed
 * setting info, the richProperties hook, the caller's consumer, a default driver class, then the
 * JSON options. Later layers overwrite earlier keys, except driverClassName, which is only filled
 * when absent.
 */
package org.torraro.starter.driver.core.infra.function.custom;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.Map;
import java.util.Properties;
import java.util.function.Consumer;

import javax.sql.DataSource;

import org.torraro.starter.driver.core.infra.datasource.CustomDataSource;
import org.torraro.starter.driver.core.infra.function.DriverDataSourcePool;
import org.torraro.starter.driver.core.infra.util.DriverUtil;
import org.torraro.starter.driver.core.infra.util.JsonUtil;
import org.torraro.starter.driver.core.infra.vo.PluginDatasourceVO;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class CustomDataSourcePool implements DriverDataSourcePool {
    private static final String THREAD_NAME_PREFIX = "metricPublisher";
    private static final Logger logger = LoggerFactory.getLogger(CustomDataSourcePool.class);

    @Override
    public DataSource create(PluginDatasourceVO pluginDatasourceVO, Consumer<Properties> consumer) {
        Properties properties = DriverUtil.parseDatasourceSettingInfo(pluginDatasourceVO);
        // The hook runs before the consumer, so the caller can override anything it adds.
        richProperties(properties);
        consumer.accept(properties);
        // putIfAbsent keeps a driverClassName already supplied by the settings or the consumer.
        properties.putIfAbsent("driverClassName", pluginDatasourceVO.getDriverClass());
        String options = pluginDatasourceVO.getOptions();
        if(StringUtils.hasText(options)){
            Map<String,String> map = JsonUtil.toObj(options,new TypeReference<Map<String,String>>() {});
            map.forEach((k,v) -> {
                // A key such as "dataSource.url" is stored as "url"; other keys keep their name,
                // and null values are skipped so earlier entries survive.
                if(k.startsWith("dataSource.")) {
                    if (v != null) {
                        properties.setProperty(k.substring("dataSource.".length()), v);
                    }
                }else {
                    if (v != null) {
                        properties.setProperty(k, v);
                    }
                }
            });
        }
        return new CustomDataSource(properties);
    }

    /**
     * Empty hook, so properties pass through unchanged.
     */
    @Override
    public void richProperties(Properties properties) {
        //不做任何处理
    }
}
