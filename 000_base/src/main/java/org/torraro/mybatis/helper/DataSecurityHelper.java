/*
 * Encrypts and decrypts field values with AES under one process-wide key and keeps a per-thread
 * on/off flag. Callers set the flag with open and read it with isOpen. They must call clean when
 * the request ends so a pooled thread does not keep the flag.
 */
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

    /**
     * 租户是否开启数据加密，可由 torraro.data-security.tenant-open 系统属性指定
     */
    private static final boolean TENANT_OPEN = Boolean.getBoolean("torraro.data-security.tenant-open");

    /**
     * An unset value counts as off, so isOpen is false on any thread that never called open, and
     * again after clean.
     */
    private static final ThreadLocal<Boolean> OPEN = new ThreadLocal<>();

    private DataSecurityHelper() {
    }

    public static boolean isTenantOpen() {
        return TENANT_OPEN;
    }

    /**
     * 当前线程开启数据加解密
     */
    public static void open() {
        OPEN.set(Boolean.TRUE);
    }

    public static boolean isOpen() {
        return Boolean.TRUE.equals(OPEN.get());
    }

    /**
     * 请求结束时清除当前线程的开启标记
     */
    public static void clean() {
        OPEN.remove();
    }

    public static String encrypt(String content) {
        return EncryptionUtils.AES.encryptWithUrlEncoder(content, KEY);
    }

    public static String decrypt(String content) {
        return EncryptionUtils.AES.decryptWithUrlDecoder(content, KEY);
    }
}
