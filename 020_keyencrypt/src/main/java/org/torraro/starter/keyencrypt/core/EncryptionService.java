/*
 * Turns ids into ciphers and back by building an AES request from the business key and the current
 * Authorization header, then delegating to KeyEncryptionService. Failed responses become
 * EncryptionException. Encryption is skipped, returning the input, when the thread's mode is not
 * ENCRYPT or the value is empty; decryption has no such guard. isCipher checks only the "="
 * wrapping, not whether the text decrypts.
 */
package org.torraro.starter.keyencrypt.core;

import java.util.Collections;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.torraro.core.exception.EncryptionException;
import org.torraro.starter.keyencrypt.core.domain.EncryptionRequest;
import org.torraro.starter.keyencrypt.core.domain.EncryptionResponse;
import org.torraro.starter.keyencrypt.core.domain.KeyEncryptionService;
import org.torraro.starter.keyencrypt.core.domain.request.AccessTokenEncryptionRequest;
import org.torraro.starter.keyencrypt.core.domain.request.KeyEncryptionRequests;
import org.springframework.http.HttpHeaders;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 默认的主键加解密服务: 业务 key 与当前访问令牌校验值拼接后 AES 加密, 再以 "=" 包装
 */
public class EncryptionService implements IEncryptionService {

    /**
     * 密文包装前后缀, 与 {@link KeyEncryptionRequests#ofWrap()} 默认值一致
     */
    private static final String WRAP = "=";

    private final KeyEncryptionService keyEncryptionService;

    private final String secretKey;

    public EncryptionService(KeyEncryptionService keyEncryptionService, String secretKey) {
        this.keyEncryptionService = keyEncryptionService;
        this.secretKey = secretKey;
    }

    @Override
    public String encrypt(String value, String key) {
        // Empty or null values are returned unchanged, as are all values in DO_NOTHING or
        // TO_STRING mode.
        if (!EncryptContext.isEncrypt() || StringUtils.isEmpty(value)) {
            return value;
        }
        return handle(keyEncryptionService.encrypt(buildRequest(key, false), value));
    }

    @Override
    public String decrypt(String value, String key, boolean ignoreUserConflict) {
        return handle(keyEncryptionService.decrypt(buildRequest(key, ignoreUserConflict), value));
    }

    @Override
    public boolean isCipher(String value) {
        // The value must be longer than both wrappers together: "==" (length 2) fails, "=a="
        // passes, and null has length 0.
        return StringUtils.length(value) > WRAP.length() * 2
                && value.startsWith(WRAP) && value.endsWith(WRAP);
    }

    private EncryptionRequest buildRequest(String key, boolean ignoreUserConflict) {
        // The token is read on each call, so a cipher is tied to the token of the request it was
        // made in; with no request bound, it is "".
        String accessToken = currentAccessToken();
        // Exactly one predicateWith branch applies. When user conflicts are ignored, the token's
        // sub-token is only stripped and not compared, so a cipher from another token still
        // decrypts.
        return KeyEncryptionRequests.ComposeBuilder.of()
                .withWrap()
                .withBusinessKey(StringUtils.defaultString(key))
                // 忽略用户冲突时仅剥离令牌校验值, 不做比较
                .predicateWith(ignoreUserConflict, builder -> builder.withAccessToken(accessToken, null, false, true,
                        Collections.singletonList(AccessTokenEncryptionRequest.getSubToken(accessToken))))
                .predicateWith(!ignoreUserConflict, builder -> builder.withAccessToken(accessToken))
                .builtAes(secretKey);
    }

    private String handle(EncryptionResponse response) {
        // The failure branch throws, keeping the failure's message and its cause.
        return response.handleResult(failure -> {
            throw new EncryptionException(failure.getMessage(), failure.getException());
        });
    }

    /**
     * @return 当前请求的 Authorization 头, 无请求时为空串
     */
    private String currentAccessToken() {
        // Yields "" outside a request, for non-servlet request attributes, or when the
        // Authorization header is absent.
        return Optional.ofNullable(RequestContextHolder.getRequestAttributes())
                .filter(ServletRequestAttributes.class::isInstance)
                .map(attributes -> ((ServletRequestAttributes) attributes).getRequest())
                .map(request -> request.getHeader(HttpHeaders.AUTHORIZATION))
                .orElse("");
    }
}
