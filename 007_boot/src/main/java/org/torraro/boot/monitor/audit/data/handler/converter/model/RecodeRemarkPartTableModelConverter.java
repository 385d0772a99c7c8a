/*
 * TABLE-part converter with order -100 whose table method always returns null. Because the handler
 * stores only non-null parts, the TABLE slot stays open for later converters such as the ApiModel
 * one at order 0.
 */
package org.torraro.boot.monitor.audit.data.handler.converter.model;

import org.torraro.boot.monitor.audit.data.handler.converter.recode.RecodeRemarkPartTableConverter;
import org.torraro.core.redis.RedisHelper;

public class RecodeRemarkPartTableModelConverter implements RecodeRemarkPartTableConverter {
    private final RedisHelper redisHelper;

    public RecodeRemarkPartTableModelConverter(RedisHelper redisHelper) {
        this.redisHelper = redisHelper;
    }

    @Override
    public int getOrder() {
        return -100;
    }

    @Override
    public String table(Class<?> entityClass, String tableName) {
        // 不提供注释，由后续的数据表注释实现处理
        return null;
    }
}
