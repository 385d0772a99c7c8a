package org.torraro.starter.keyencrypt.core.domain;

/**
 * key加密服务的常量接口
 */
public interface KeyEncryptConstants {
    /**
     * 字段解密优先级
     */
    interface KeyEncryptionContextOrdered {
        /**
         * 数据值检测解密优先级
         */
        int CHECK_VALUE_ENCRYPTION_CONTEXT = 7000;
        /**
         * 业务键值检测解密优先级
         */
        int BUSINESS_KEY_ENCRYPTION_CONTEXT = 8000;
        /**
         * 访问令牌判定解密优先级
         */
        int ACCESS_TOKEN_ENCRYPTION_CONTEXT = 9000;
        /**
         * Aes解密优先级
         */
        int AES_ENCRYPTION_CONTEXT = 10000;
        /**
         * 包装解密优先级
         */
        int WRAP_ENCRYPTION_CONTEXT = 20000;
    }
}
