/*
 * Spring bean-factory post-processor, imported by the EnabledTraceId annotation, that maps the
 * name "DM" to the existing Oracle type in the shared supportedDbTypes table.
 */
package com.rendato.tracer.config;

import com.alipay.sofa.tracer.plugins.datasource.DBType;
import com.alipay.sofa.tracer.plugins.datasource.DbTypeSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;

/**
 * 使用sofatracer监控sql拓展,达梦支持
 */
public class DbTypeSupportPostProcessor implements BeanFactoryPostProcessor {

    private static final Logger log = LoggerFactory.getLogger(DbTypeSupportPostProcessor.class);

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
        log.info("--------DbTypeSupport::postProcessBeanFactory----------");
        // Spring runs this during bean-factory post-processing, before ordinary beans are
        // instantiated, so the entry exists before any datasource bean is built.
        DbTypeSupport.addType("DM", DBType.ORACLE);
    }
}
