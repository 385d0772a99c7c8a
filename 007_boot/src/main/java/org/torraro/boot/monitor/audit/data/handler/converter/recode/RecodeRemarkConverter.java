package org.torraro.boot.monitor.audit.data.handler.converter.recode;

import org.torraro.boot.data.change.dto.ChangeData;
import org.torraro.boot.monitor.audit.data.dto.AuditDataConfig;
import org.springframework.core.Ordered;

/**
 * <p>
 * 定义注释
 * </p>
 *
 */
public interface RecodeRemarkConverter extends RecodeRemarkConverterSupporter, Ordered {

    /**
     * 数据注释
     *
     * @param auditDataConfig      数据配置
     * @param changeData              变更数据信息
     * @return 注释
     */
    String remark(AuditDataConfig auditDataConfig, ChangeData changeData);

}
