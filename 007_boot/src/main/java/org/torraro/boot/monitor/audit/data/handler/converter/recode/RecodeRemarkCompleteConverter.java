/*
 * Converters that build the entire remark themselves, with no part map.
 */
package org.torraro.boot.monitor.audit.data.handler.converter.recode;

import org.springframework.core.Ordered;

/**
 * 完整注释定义：不进行部分拆分，使用者自行实现所有注释内容
 *
 */
public interface RecodeRemarkCompleteConverter extends RecodeRemarkConverter {
    /**
     * Sorts ahead of every part and merge converter shown, so a non-null result ends the loop
     * first.
     */
    @Override
    default int getOrder() {
        return Ordered.HIGHEST_PRECEDENCE + 1000;
    }
}
