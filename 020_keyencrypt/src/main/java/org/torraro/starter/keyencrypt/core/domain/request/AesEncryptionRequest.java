/*
 * Encryption step that runs the value through EncryptionUtils.AES with the secret key given at
 * construction; that secret is also its key. Any RuntimeException from the utility is caught and
 * returned as a failure response carrying the exception. Callers such as ComposeEncryptionRequest
 * therefore see a failed step instead of a thrown error, and the chain stops there. Order 10000
 * makes it the last encrypt step and the first decrypt step among the check-value requests.
 */
package org.torraro.starter.keyencrypt.core.domain.request;

import org.torraro.core.util.EncryptionUtils;
import org.torraro.starter.keyencrypt.core.domain.DefaultEncryptionResponse;
import org.torraro.starter.keyencrypt.core.domain.EncryptionRequest;
import org.torraro.starter.keyencrypt.core.domain.EncryptionResponse;
import org.torraro.starter.keyencrypt.core.domain.KeyEncryptConstants.KeyEncryptionContextOrdered;
import org.springframework.lang.NonNull;

/**
 * 使用Aes加密的加解密请求类
 */
public class AesEncryptionRequest implements EncryptionRequest {
    /**
     * 加解密的秘钥
     */
    private final String secretKey;

    /**
     * 根据 秘钥构建一个Aes加密的加解密请求
     *
     * @param secretKey 秘钥
     */
    public AesEncryptionRequest(@NonNull String secretKey) {
        this.secretKey = secretKey;
    }

    @Override
    @NonNull
    public String getKey() {
        return secretKey;
    }

    @Override
    public int getOrder() {
        return KeyEncryptionContextOrdered.AES_ENCRYPTION_CONTEXT;
    }

    @Override
    @NonNull
    public EncryptionResponse encrypt(@NonNull String value) {
        try {
            return DefaultEncryptionResponse.ofSuccess(EncryptionUtils.AES.encryptWithUrlEncoder(value, secretKey), "encrypt success");
        } catch (RuntimeException exception) {
            return DefaultEncryptionResponse.ofFailure(exception, "encrypt failure.");
        }
    }

    @Override
    @NonNull
    public EncryptionResponse decrypt(@NonNull String value) {
        try {
            return DefaultEncryptionResponse.ofSuccess(EncryptionUtils.AES.decryptWithUrlDecoder(value, secretKey), "decrypt success");
        } catch (RuntimeException exception) {
            return DefaultEncryptionResponse.ofFailure(exception, "decrypt failure.");
        }
    }

}
