package org.torraro.starter.keyencrypt.core.domain;

import org.springframework.core.Ordered;
import org.springframework.lang.NonNull;

/**
 * 加解密请求接口, 需要注意的是,调用加密与解密时的结果应该是匹配的
 */
public interface EncryptionRequest extends Ordered {

    /***
     * 加解密过程中需要使用的辅助内容
     * @return 加解密过程中需要使用的辅助内容
     */
    @NonNull
    String getKey();

    /**
     *  加密
     * @param value 需要加密的数据
     * @return 加密响应
     */
    @NonNull
    EncryptionResponse encrypt(@NonNull String value);

    /**
     * 解密
     * @param value 需要解密的数据
     * @return 解密响应
     */
    @NonNull
    EncryptionResponse decrypt(@NonNull String value);

    /**
     * 解密器的执行顺序 , 数字越小越先执行,类似责任链
     *
     * 如果需要保证解密一致,需确保加解密的顺序与值一致
     * ps：默认实现 {@link ComposeEncryptionRequest} 会先加密指定顺序小的请求，再加密指定顺序大的请求，
     *          而解密会先解密指定顺序大的请求，再解密顺序较小的请求，调用方需要在实现类中指定顺序保证解密能取到正确的值
     * @return 执行顺序
     * @see ComposeEncryptionRequest
     */
    @Override
    default int getOrder() {
        // The default 0 sorts before every built-in order constant (7000 and up). A custom request
        // without an override is therefore encrypted first and decrypted last in a compose chain.
        return 0;
    }
}
