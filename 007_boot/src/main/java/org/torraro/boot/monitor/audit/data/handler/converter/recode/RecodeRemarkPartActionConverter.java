/*
 * ACTION part of the remark, derived from the change's SQL command type.
 */
package org.torraro.boot.monitor.audit.data.handler.converter.recode;

import org.apache.ibatis.mapping.SqlCommandType;
import org.torraro.boot.data.change.dto.ChangeData;
import org.torraro.boot.monitor.audit.data.dto.AuditDataConfig;

/**
 * 部分实现注释：动作
 */
public interface RecodeRemarkPartActionConverter extends RecodeRemarkPartConverter {
    /**
     * Key for this part in the handler's map, also read by the merge converter.
     */
    String PART_NAME = "ACTION";
    int ORDER = 0;

    @Override
    default String partName() {
        return PART_NAME;
    }
    @Override
    default String remark(AuditDataConfig auditDataConfig, ChangeData changeData) {
        // Passes the raw command type to action, which may be null.
        return action(changeData.getAction());
    }

    @Override
    default int getOrder() {
        return ORDER;
    }

    /**
     * 定义动作的注释实现
     * @param action 动作
     *               {@link SqlCommandType}
     * @return 注释
     */
    String action(SqlCommandType action);

}
