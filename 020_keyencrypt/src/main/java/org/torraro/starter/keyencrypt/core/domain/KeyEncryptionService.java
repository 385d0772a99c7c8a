package org.torraro.starter.keyencrypt.core.domain;

import org.springframework.lang.NonNull;

/**
 * key加密服务接口类
 */
public interface KeyEncryptionService {
    /**
     * 提供给外部调用的加密接口
     *
     * @param request 加密请求
     * @param value 需要加密的值
     * @return 加密响应
     */
    @NonNull
    EncryptionResponse encrypt(@NonNull EncryptionRequest request, @NonNull String value);

    /**
     * 提供给外部调用的解密接口
     *
     * @param request 解密请求
     * @param value 需要解密的值
     * @return 解密响应
     */
    @NonNull
    EncryptionResponse decrypt(@NonNull EncryptionRequest request, @NonNull String value);
}
