/*
 * Looks up the action description from a message code built from the command type.
 */
package org.torraro.boot.monitor.audit.data.handler.converter.recode;

import java.util.Optional;

import org.apache.ibatis.mapping.SqlCommandType;
import org.torraro.core.message.MessageAccessor;

/**
 * <p>
 * 读取国际化文件注释
 * </p>
 *
 */
public class RecodeRemarkPartActionResourceConverter implements RecodeRemarkPartActionConverter {

    private static final String ACTION_CODE = "info.audit.action_%s";

    @Override
    public String action(SqlCommandType action) {
        // A null action becomes UNKNOWN. For example, INSERT is lower-cased into
        // "info.audit.action_insert".
        return MessageAccessor.getMessage(String.format(RecodeRemarkPartActionResourceConverter.ACTION_CODE
                , Optional.ofNullable(action).orElse(SqlCommandType.UNKNOWN).name().toLowerCase())).getDesc();
    }
}
