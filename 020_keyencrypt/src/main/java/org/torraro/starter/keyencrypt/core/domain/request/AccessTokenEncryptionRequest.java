/*
 * Check-value request whose check value is derived from an access token rather than passed in
 * directly. getSubToken reduces the token to a short fingerprint, which
 * CheckValueEncryptionRequest then appends on encrypt and compares on decrypt. The overridden
 * hooks only relabel the responses with a Check-AccessToken tag. Its order of 9000 places it after
 * business-key checks and before AES in a ComposeEncryptionRequest, so on decrypt AES runs first
 * and this check runs afterwards.
 */
package org.torraro.starter.keyencrypt.core.domain.request;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.torraro.starter.keyencrypt.core.domain.DefaultEncryptionResponse;
import org.torraro.starter.keyencrypt.core.domain.EncryptionResponse;
import org.torraro.starter.keyencrypt.core.domain.KeyEncryptConstants.KeyEncryptionContextOrdered;
import org.springframework.lang.NonNull;
import org.springframework.lang.Nullable;

/**
 * 访问令牌的字段加密请求类
 */
public class AccessTokenEncryptionRequest extends CheckValueEncryptionRequest {
    /**
     * 小写的跳过头部验证 `bearer `
     */
    private static final String TOKEN_SKIP = "Bearer".toLowerCase() + " ";
    /**
     * 访问令牌截取的起始位置
     */
    private static final int ACCESS_TOKEN_START = 0;
    /**
     * 访问令牌截取的结束位置
     */
    private static final int ACCESS_TOKEN_END = 10;
    /**
     * 如果没有token的情况下判定为无token验证
     */
    private static final String NO_TOKEN = "NO_TOKEN";

    /**
     * 通过访问令牌生成加解密检测值
     *
     * @param accessToken 访问令牌
     */
    public AccessTokenEncryptionRequest(@NonNull String accessToken) {
        // The fingerprint, not the raw token, becomes the check value, so two tokens that share
        // their first ten non-dash characters after the prefix pass each other's checks.
        super(getSubToken(accessToken));
    }

    /**
     * 通过访问令牌生成加解密检测值的
     *
     * @param accessToken 访问令牌
     * @param split 分隔符
     * @param ignoreInvalidValue 是否忽略无效数据
     * @param ignoreCase 是否忽略大小写
     * @param ignoreCheckedValues 忽略的验证值（出现时直接忽略验证）
     */
    public AccessTokenEncryptionRequest(@NonNull String accessToken,
                                        @Nullable String split,
                                        boolean ignoreInvalidValue,
                                        boolean ignoreCase,
                                        @Nullable List<String> ignoreCheckedValues) {
        super(getSubToken(accessToken), split, ignoreInvalidValue, ignoreCase, ignoreCheckedValues);
    }

    @Override
    public int getOrder() {
        return KeyEncryptionContextOrdered.ACCESS_TOKEN_ENCRYPTION_CONTEXT;
    }

    /**
     * 如果存在 bearer 前缀(忽略大小写)则截取其后的字串,然后去除"-"并取前10位; 令牌为空时返回 NO_TOKEN
     *
     * @param accessToken 原始的访问令牌数据
     * @return 验证值
     */
    public static String getSubToken(@NonNull String accessToken) {
        // Blank or null tokens, including whitespace-only ones, fall to the NO_TOKEN branch, so
        // all requests without a token share one check value.
        if (StringUtils.isNotBlank(accessToken)) {
            // The prefix test lowercases a copy, so 'Bearer ', 'BEARER ' and 'bearer ' are all
            // stripped while the rest of the token keeps its original case.
            if (accessToken.toLowerCase().startsWith(TOKEN_SKIP)) {
                accessToken = accessToken.substring(TOKEN_SKIP.length());
            }
            // 去除"-"后截取前10位作为检测值
            accessToken = StringUtils.substring(accessToken.replace("-", ""), ACCESS_TOKEN_START, ACCESS_TOKEN_END);
        } else {
            accessToken = NO_TOKEN;
        }

        // Example: 'Bearer ab-cd-ef-1234567890' loses its prefix, becomes 'abcdef1234567890'
        // without dashes, and returns 'abcdef1234'; a result shorter than ten characters is
        // returned whole because StringUtils.substring clamps the end index.
        return accessToken;
    }

    @Override
    @NonNull
    protected EncryptionResponse ofIgnoreInvalidValue(@NonNull String value) {
        return DefaultEncryptionResponse.ofSuccess(value, "Check-AccessToken: ignore invalid value");
    }

    @Override
    @NonNull
    protected EncryptionResponse ofUnIgnoreInvalidValue(@NonNull String value) {
        return DefaultEncryptionResponse.ofFailure("Check-AccessToken: value " + value + " is invalid");
    }

    @Override
    @NonNull
    protected EncryptionResponse ofIgnoreCheckedValue(@NonNull String value) {
        return DefaultEncryptionResponse.ofSuccess(value, "Check-AccessToken: match ignore checked value");
    }

    @Override
    @NonNull
    protected EncryptionResponse ofCheckSuccess(@NonNull String value) {
        return DefaultEncryptionResponse.ofSuccess(value, "Check-AccessToken: value check success");
    }

    @Override
    @NonNull
    protected EncryptionResponse ofCheckFailure(@NonNull String value) {
        return DefaultEncryptionResponse.ofFailure("Check-AccessToken: value " + value + " check failure");
    }
}
