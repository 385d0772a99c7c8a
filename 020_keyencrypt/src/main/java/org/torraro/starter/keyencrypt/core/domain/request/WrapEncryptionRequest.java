/*
 * Adds a fixed prefix and suffix around a value on encrypt and strips them on decrypt as one step
 * of an encryption request chain, with no cryptography involved. Its key joins prefix and suffix
 * with "@".
 */
package org.torraro.starter.keyencrypt.core.domain.request;

import java.util.Optional;

import org.torraro.starter.keyencrypt.core.domain.DefaultEncryptionResponse;
import org.torraro.starter.keyencrypt.core.domain.EncryptionRequest;
import org.torraro.starter.keyencrypt.core.domain.EncryptionResponse;
import org.springframework.lang.NonNull;
import org.springframework.lang.Nullable;

/**
 * <p>包装加密请求
 *
 * @see EncryptionRequest
 */
public class WrapEncryptionRequest implements EncryptionRequest {

    private final String wrapPrefix;

    private final String wrapSuffix;

    public WrapEncryptionRequest() {
        this(null, null);
    }

    public WrapEncryptionRequest(@Nullable String wrapPrefix, @Nullable String wrapSuffix) {
        // A null prefix or suffix falls back to "=", so the no-argument form wraps "abc" as
        // "=abc=".
        this.wrapPrefix = Optional.ofNullable(wrapPrefix).orElse("=");
        this.wrapSuffix = Optional.ofNullable(wrapSuffix).orElse("=");
    }

    @Override
    @NonNull
    public String getKey() {
        return wrapPrefix + "@" + wrapSuffix;
    }

    @Override
    public int getOrder() {
        return 20000;
    }

    @Override
    @NonNull
    public EncryptionResponse encrypt(@NonNull String value) {
        return DefaultEncryptionResponse.ofSuccess(wrapPrefix + value + wrapSuffix, "wrap success");
    }

    @Override
    @NonNull
    public EncryptionResponse decrypt(@NonNull String value) {
        // Cuts by length only, without checking that the prefix and suffix are present, so "=abc="
        // gives "abc". With the defaults, an input shorter than two characters such as "=" throws
        // StringIndexOutOfBoundsException.
        return DefaultEncryptionResponse.ofSuccess(value.substring(wrapPrefix.length(), value.length() - wrapSuffix.length()), "unwrap success");
    }
}
