/*
 * Binds settings under the torraro.key-encrypt.feign.isolation prefix. The auto-configuration's
 * condition reads the same enable key directly.
 */
package org.torraro.starter.keyencrypt.feign;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * <p>
 * feign 加解密上下文隔离配置
 * </p>
 */
@ConfigurationProperties(prefix = EncryptContextIsolationProperties.PREFIX)
public class EncryptContextIsolationProperties {

    /**
     * Package-private so the auto-configuration can build its condition key from it.
     */
    static final String PREFIX = "torraro.key-encrypt.feign.isolation";

    /**
     * 是否开启 feign 加解密上下文隔离
     * 开启之后添加 feign 中的操作都会使用无操作加解密
     */
    private boolean enable;

    public boolean isEnable() {
        return enable;
    }

    public EncryptContextIsolationProperties setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }
}
