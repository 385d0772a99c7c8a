package org.torraro.mybatis.helper;

import org.torraro.core.util.EncryptionUtils;

/**
 * 数据加解密（字段级 AES）
 */
public class DataSecurityHelper {

    /**
     * 加密密钥，可由 torraro.data-security.key 系统属性指定
     */
    private static final String KEY = System.getProperty("torraro.data-security.key", "torraro-data-security");

    private DataSecurityHelper() {
    }

    public static String encrypt(String content) {
        return EncryptionUtils.AES.encryptWithUrlEncoder(content, KEY);
    }

    public static String decrypt(String content) {
        return EncryptionUtils.AES.decryptWithUrlDecoder(content, KEY);
    }
}
