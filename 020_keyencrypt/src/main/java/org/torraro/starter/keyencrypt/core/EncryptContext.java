/*
 * Holds the encryption mode per thread in a ThreadLocal; an unset value reads as ENCRYPT. No
 * method here removes the value, so a mode stays on the thread until it is set again.
 */
package org.torraro.starter.keyencrypt.core;

import java.util.Optional;

import org.springframework.lang.NonNull;

/**
 * 当前线程的加解密方式, 未设置时为 {@link EncryptType#ENCRYPT}
 */
public class EncryptContext {

    private static final ThreadLocal<EncryptType> ENCRYPT_TYPE = new ThreadLocal<>();

    private EncryptContext() {
    }

    /**
     * @return 当前线程的加解密方式
     */
    @NonNull
    public static EncryptType encryptType() {
        return Optional.ofNullable(ENCRYPT_TYPE.get()).orElse(EncryptType.ENCRYPT);
    }

    /**
     * @return 当前线程是否加解密
     */
    public static boolean isEncrypt() {
        return EncryptType.ENCRYPT.equals(encryptType());
    }

    /**
     * 设置当前线程的加解密方式
     *
     * @param encryptType {@link EncryptType} 的名称
     */
    public static void setEncryptType(@NonNull String encryptType) {
        // valueOf needs an exact constant name; an unknown name throws IllegalArgumentException.
        ENCRYPT_TYPE.set(EncryptType.valueOf(encryptType));
    }
}
