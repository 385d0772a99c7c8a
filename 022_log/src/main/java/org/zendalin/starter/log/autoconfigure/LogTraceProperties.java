/*
 * Holds settings bound under the hops.logtrace prefix; LogTraceFilter reads namespace only when it
 * builds an sw8 header itself.
 */
package org.zendalin.starter.log.autoconfigure;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * @description: 日志配置类
 **/
@ConfigurationProperties(prefix = LogTraceProperties.HOPS_LOGTRACE)
public class LogTraceProperties {
    public static final String HOPS_LOGTRACE = "hops.logtrace";

    private boolean enabled = true;

    /**
     * 是否启用
     */
    public boolean getEnabled() {
        return enabled;
    }

    public LogTraceProperties setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /**
     * 服务名,用做sw8请求头名前缀
     */
    private String namespace;

    public String getNamespace() {
        return namespace;
    }

    /**
     * A namespace of orders names generated headers orders-sw8; left null, they are named plain
     * sw8.
     */
    public LogTraceProperties setNamespace(String namespace) {
        this.namespace = namespace;
        return this;
    }


}
