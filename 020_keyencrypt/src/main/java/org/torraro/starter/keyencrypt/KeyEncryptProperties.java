/*
 * Binds torraro.key-encrypt.* settings; the only one is the AES secret key, which has a built-in
 * default and is passed to EncryptionService.
 */
package org.torraro.starter.keyencrypt;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 主键加密配置
 */
@ConfigurationProperties(prefix = KeyEncryptProperties.PREFIX)
public class KeyEncryptProperties {

    static final String PREFIX = "torraro.key-encrypt";

    /**
     * AES 加解密密钥, 集群内各实例需一致
     */
    private String secretKey = "torraro-key-encrypt";

    public String getSecretKey() {
        return secretKey;
    }

    /**
     * The setter returns this, so calls can be chained.
     */
    public KeyEncryptProperties setSecretKey(String secretKey) {
        this.secretKey = secretKey;
        return this;
    }
}
