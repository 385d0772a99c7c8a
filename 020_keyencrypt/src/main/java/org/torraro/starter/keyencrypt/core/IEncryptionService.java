package org.torraro.starter.keyencrypt.core;

/**
 * 主键加解密服务
 */
public interface IEncryptionService {

    /**
     * 加密, 当前线程不加密时 ({@link EncryptContext#isEncrypt()}) 原样返回
     *
     * @param value 明文
     * @param key   加密使用的业务 key
     * @return 密文
     */
    String encrypt(String value, String key);

    /**
     * 解密, 密文无法解密或校验失败时抛出异常
     *
     * @param value              密文
     * @param key                加密使用的业务 key
     * @param ignoreUserConflict 是否忽略用户(访问令牌)校验
     * @return 明文
     */
    String decrypt(String value, String key, boolean ignoreUserConflict);

    /**
     * @param value 值
     * @return 是否为密文形式
     */
    boolean isCipher(String value);
}
