/*
 * Adds nothing of its own: encrypt and decrypt forward the value to the given request and return
 * that request's response unchanged.
 */
package org.torraro.starter.keyencrypt.core.domain;

import org.springframework.lang.NonNull;

/**
 * 默认的字段加密服务
 */
public class DefaultKeyEncryptionService implements KeyEncryptionService {
    @Override
    @NonNull
    public EncryptionResponse encrypt(@NonNull EncryptionRequest request, @NonNull String value) {
        return request.encrypt(value);
    }

    @Override
    @NonNull
    public EncryptionResponse decrypt(@NonNull EncryptionRequest request, @NonNull String value) {
        return request.decrypt(value);
    }
}
