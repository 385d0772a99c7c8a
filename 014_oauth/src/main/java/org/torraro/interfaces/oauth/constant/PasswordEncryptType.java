package org.torraro.interfaces.oauth.constant;

/**
 * 密码加密方式
 *
 */
public enum PasswordEncryptType {
    /**
     * 默认方式
     */
    NONE,
    /**
     * base64编码
     */
    BASE64,
    /**
     * MD5编码
     */
    MD5,
    /**
     * SHA512编码
     */
    SHA512,
    /**
     * SHA256编码
     */
    SHA256
}
