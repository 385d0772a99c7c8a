/*
 * Binds the bus settings under torraro.admin.bus: the on/off switch, true by default, and the
 * Redis expiry for notice batches in seconds, 1800 by default, which is 30 minutes.
 */
package org.torraro.boot.admin.bus.config;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 消息总线配置
 */
@ConfigurationProperties(prefix = AdminBusProperties.PREFIX)
public class AdminBusProperties {

    /**
     * The auto-configuration's property condition also uses this prefix, so changing it moves both
     * the binding and the enable switch.
     */
    public static final String PREFIX = "torraro.admin.bus";

    /**
     * 是否启用消息总线
     */
    private boolean enable = true;

    /**
     * 通知批次在 Redis 中的过期时间(秒)
     */
    private long noticeRedisExpire = 1800;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public long getNoticeRedisExpire() {
        return noticeRedisExpire;
    }

    public void setNoticeRedisExpire(long noticeRedisExpire) {
        this.noticeRedisExpire = noticeRedisExpire;
    }
}
