/*
 * Decides whether a converter applies to a change. Each check defaults to true, so an implementer
 * overrides only the ones it needs.
 */
package org.torraro.boot.monitor.audit.data.handler.converter.recode;

import org.apache.ibatis.mapping.SqlCommandType;
import org.torraro.boot.data.change.dto.ChangeData;
import org.torraro.boot.monitor.audit.data.dto.AuditDataConfig;

/**
 * <p>
 * 实现支持
 * </p>
 *
 */
public interface RecodeRemarkConverterSupporter {
    /**
     * 注释使用范围
     * @param auditDataConfig  　审计数据配置
     * @param changeData       数据变更信息
     * @return boolean
     */
    default boolean support(AuditDataConfig auditDataConfig, ChangeData changeData){
        // Both arguments must be non-null. The checks short-circuit, so if supportTable returns
        // false, the action and entity class are never checked.
        return supportService(auditDataConfig.getServiceName())
                && supportTable(auditDataConfig.getTableName())
                && supportAction(changeData.getAction())
                && supportEntityClass(changeData.getEntityClass());
    }
    default boolean supportService(String serviceName){
        return true;
    }
    default boolean supportAction(SqlCommandType sqlCommandType){
        return true;
    }
    default boolean supportTable(String tableName){
        return true;
    }
    default boolean supportEntityClass(Class<?> entityClass){ return true; }
}
