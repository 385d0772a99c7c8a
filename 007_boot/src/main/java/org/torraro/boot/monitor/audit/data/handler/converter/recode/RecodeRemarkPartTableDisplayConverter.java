/*
 * TABLE part taken from the audit config's display name, placed ahead of the other table
 * converters.
 */
package org.torraro.boot.monitor.audit.data.handler.converter.recode;

import java.util.Objects;

import org.torraro.boot.data.change.dto.ChangeData;
import org.torraro.boot.monitor.audit.data.dto.AuditDataConfig;
import org.torraro.boot.monitor.audit.op.util.StringUtils;

/**
 * 活动数据配置定义的显示名称(displayName)
 * 比如数据个性化定制去替换原有数据
 *
 */
public class RecodeRemarkPartTableDisplayConverter implements RecodeRemarkPartTableConverter {


    @Override
    public int getOrder() {
        // The lowest TABLE order shown, so a usable display name takes the slot first.
        return -200;
    }

    @Override
    public String remark(AuditDataConfig auditDataConfig, ChangeData changeData) {
        // Returns null when there is no config, when the display name is blank, or when it merely
        // repeats the table name. In each case a later table converter decides the part.
        if (auditDataConfig == null || !StringUtils.hasText(auditDataConfig.getDisplayName())
                || Objects.equals(auditDataConfig.getDisplayName(), changeData.getTableName())) {
            return null;
        }
        return auditDataConfig.getDisplayName();
    }


    /**
     * Never reached through the handler, because remark is overridden above.
     */
    @Override
    public String table(Class<?> entityClass, String tableName) {
        return null;
    }
}
