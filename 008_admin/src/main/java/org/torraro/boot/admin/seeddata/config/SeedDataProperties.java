/*
 * Binds torraro.seeddata.enabled, true by default, as the on/off switch for the seed-data
 * interface.
 */
package org.torraro.boot.admin.seeddata.config;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 种子数据配置
 */
@ConfigurationProperties(prefix = "torraro.seeddata")
public class SeedDataProperties {

    /**
     * 是否启用种子数据接口
     */
    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
