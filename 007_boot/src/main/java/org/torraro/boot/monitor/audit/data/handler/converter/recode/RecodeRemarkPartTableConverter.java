/*
 * TABLE part of the remark. Its default remark passes the change's entity class and table name to
 * table.
 */
package org.torraro.boot.monitor.audit.data.handler.converter.recode;

import org.torraro.boot.data.change.dto.ChangeData;
import org.torraro.boot.monitor.audit.data.dto.AuditDataConfig;

/**
 * 部分实现注释：数据表
 */
public interface RecodeRemarkPartTableConverter extends RecodeRemarkPartConverter{

    /**
     * Key shared with the merge converter's lookup.
     */
    String PART_NAME = "TABLE";
    int ORDER = 0;

    @Override
    default String partName() {
        return PART_NAME;
    }

    @Override
    default String remark(AuditDataConfig auditDataConfig, ChangeData changeData) {
        // The config is ignored here; only the changeData is read.
        return table(changeData.getEntityClass(), changeData.getTableName());
    }

    @Override
    default int getOrder() {
        return ORDER;
    }

    /**
     * 定义数据表注释生成
     * @param entityClass 持久类
     *                    {@link ChangeData#getEntityClass()}
     * @param tableName 表名
     * @return 表的注释
     */
    String table(Class<?> entityClass, String tableName);
}
