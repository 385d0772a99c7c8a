/*
 * TABLE part taken from the entity class's ApiModel value.
 */
package org.torraro.boot.monitor.audit.data.handler.converter.recode;

import io.swagger.annotations.ApiModel;

import org.torraro.boot.monitor.audit.data.handler.converter.ConverterUtils;

/**
 * 数据表的注释
 * 通过{@link ApiModel}注解获取表的注释信息
 *
 */
public class RecodeRemarkPartTableApiModelConverter implements RecodeRemarkPartTableConverter {


    /**
     * Uses the default order 0, so it runs after the display (-200) and model (-100) table
     * converters.
     */
    @Override
    public String table(Class<?> entityClass, String tableName) {
        // A null class or a missing annotation yields null, leaving TABLE for later converters.
        if (entityClass != null && entityClass.isAnnotationPresent(ApiModel.class)) {
            return ConverterUtils.truncateTerminator(entityClass.getAnnotation(ApiModel.class).value());
        }
        return null;
    }
}
