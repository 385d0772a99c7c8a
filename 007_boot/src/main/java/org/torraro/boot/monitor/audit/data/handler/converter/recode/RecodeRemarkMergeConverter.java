/*
 * Converters that combine the parts already collected into one remark. The handler supplies that
 * map through its thread-local.
 */
package org.torraro.boot.monitor.audit.data.handler.converter.recode;

import java.util.Map;

import org.torraro.boot.data.change.dto.ChangeData;
import org.torraro.boot.monitor.audit.data.dto.AuditDataConfig;
import org.springframework.core.Ordered;

/**
 * 合并实现注释
 */
public interface RecodeRemarkMergeConverter extends RecodeRemarkConverter {

    /**
     * The map exists only while the handler's remark runs. Called from anywhere else, this passes
     * null.
     */
    @Override
    default String remark(AuditDataConfig auditDataConfig, ChangeData changeData) {
        return remark(auditDataConfig, changeData, RecodeRemarkConverterHandler.getPartRemark());
    }

    @Override
    default int getOrder() {
        // Sorts after all the part converters shown (-200 to 0), so the map is complete when this
        // runs.
        return Ordered.LOWEST_PRECEDENCE - 1000;
    }

    /**
     * 获取处理过的部分注释
     * 进行合并的注释处理器由于数据会缺失，需要使用处理过的部分注释
     * @param auditDataConfig         数据配置
     * @param changeData                 变更数据信息
     * @param partRemark                 处理过的部分注释
     * @return 注释
     */
    String remark(AuditDataConfig auditDataConfig, ChangeData changeData, Map<String, String> partRemark);
}
