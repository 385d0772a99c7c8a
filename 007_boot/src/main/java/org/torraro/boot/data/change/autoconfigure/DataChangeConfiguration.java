/*
 * Hooks data-change auditing into MyBatis. The constructor builds a change interceptor from the
 * handler beans and the entity-table selector manager, builds a commit interceptor from the same
 * handler list, and adds both to the configuration of the one SqlSessionFactory it is given. The
 * work is done in the constructor, so it runs once, when Spring instantiates this configuration,
 * and those beans must already exist.
 */
package org.torraro.boot.data.change.autoconfigure;

import io.pelnetro.mybatis.pagehelper.Dialect;

import java.util.List;

import org.apache.ibatis.session.SqlSessionFactory;
import org.torraro.boot.data.change.handler.DataChangeBaseHandler;
import org.torraro.boot.data.change.intercept.DataChangeInterceptor;
import org.torraro.boot.data.change.intercept.DataCommitInterceptor;
import org.torraro.boot.data.change.selector.manager.EntityTableSelectorManager;
import org.torraro.boot.monitor.audit.data.autoconfigure.DataAuditProperty;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * Only active when torraro.audit.data.enable is "true"; otherwise neither interceptor is added to
 * MyBatis.
 */
@Configuration
@ConditionalOnProperty(prefix = "torraro.audit.data", name = "enable", havingValue = "true")
@EnableConfigurationProperties(DataAuditProperty.class)
public class DataChangeConfiguration {
    private static final Logger LOGGER = LoggerFactory.getLogger(DataChangeConfiguration.class);


    DataChangeConfiguration(SqlSessionFactory sqlSessionFactory, Dialect dialect, List<DataChangeBaseHandler> dataChangeFilters
            , EntityTableSelectorManager entityTableSelectorManager) {
        //数据变更拦截器
        DataChangeInterceptor dataChangeInterceptor = new DataChangeInterceptor(dataChangeFilters, entityTableSelectorManager);
        // addInterceptor appends to the configuration's interceptor chain, so the order of these
        // two calls sets the order in which MyBatis applies the two plugins.
        sqlSessionFactory.getConfiguration().addInterceptor(dataChangeInterceptor);
        //数据提交拦截器
        DataCommitInterceptor dataCommitInterceptor = new DataCommitInterceptor(dataChangeFilters);
        sqlSessionFactory.getConfiguration().addInterceptor(dataCommitInterceptor);
    }

}
