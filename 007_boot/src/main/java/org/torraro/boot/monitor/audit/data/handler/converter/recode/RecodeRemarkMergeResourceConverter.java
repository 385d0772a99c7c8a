/*
 * Renders the "info.audit.merge" message with the user, table and action parts as its three
 * arguments.
 */
package org.torraro.boot.monitor.audit.data.handler.converter.recode;

import java.util.Collections;
import java.util.Map;

import org.torraro.boot.data.change.dto.ChangeData;
import org.torraro.boot.monitor.audit.data.dto.AuditDataConfig;
import org.torraro.core.message.MessageAccessor;

/**
 * <p>
 * 读取国际化文件注释
 * </p>
 *
 */
public class RecodeRemarkMergeResourceConverter implements RecodeRemarkMergeConverter {

    private static final String MERGE_CODE = "info.audit.merge";

    @Override
    public String remark(AuditDataConfig auditDataConfig, ChangeData changeData, Map<String, String> partRemark) {
        // The map is null when this is called outside the handler.
        if (partRemark == null) {
            partRemark = Collections.emptyMap();
        }
        // Missing parts fall back to "ANONYMOUS", the raw table name and the action's enum name.
        // getOrDefault evaluates each default eagerly, so changeData.getAction() must be non-null
        // even when an ACTION part exists.
        return MessageAccessor.getMessage(RecodeRemarkMergeResourceConverter.MERGE_CODE
                , new Object[]{
                        partRemark.getOrDefault(RecodeRemarkPartUserConverter.PART_NAME, "ANONYMOUS"),
                        partRemark.getOrDefault(RecodeRemarkPartTableConverter.PART_NAME, changeData.getTableName()),
                        partRemark.getOrDefault(RecodeRemarkPartActionConverter.PART_NAME, changeData.getAction().name()),
                }).getDesc();
    }
}
