/*
 * Binds the torraro.audit.data properties; enable defaults to false, and the setter returns this
 * so calls can be chained. DataAuditConfiguration reads the same key through its property
 * condition rather than through this class.
 */
package org.torraro.boot.monitor.audit.data.autoconfigure;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 数据审计配置信息
 */
@ConfigurationProperties(prefix = "torraro.audit.data")
public class DataAuditProperty {

    /**
     * 是否开启数据审计, 默认关闭
     */
    private boolean enable = false;

    public boolean isEnable() {
        return enable;
    }

    public DataAuditProperty setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }
}
