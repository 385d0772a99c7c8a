/*
 * Column-remark converter with order -150 that never supplies a column remark: column returns null
 * for every entity class, table and field. The RedisHelper it receives is kept in a field.
 */
package org.torraro.boot.monitor.audit.data.handler.converter.model;

import java.lang.reflect.Field;

import org.torraro.boot.monitor.audit.data.handler.converter.column.ColumnRemarkPartColumnConverter;
import org.torraro.core.redis.RedisHelper;

public class ColumnRemarkPartColumnTableModelConverter implements ColumnRemarkPartColumnConverter {
    private final RedisHelper redisHelper;

    public ColumnRemarkPartColumnTableModelConverter(RedisHelper redisHelper) {
        this.redisHelper = redisHelper;
    }

    @Override
    public int getOrder() {
        return -150;
    }

    @Override
    public String column(Class<?> entityClass, String tableName, Field columnField, String fieldName) {
        // 不提供注释
        return null;
    }
}
