/*
 * Check-value request keyed on a business key: encrypt appends the separator and the key, and
 * decrypt strips and compares them exactly as CheckValueEncryptionRequest does. It differs only in
 * two ways. Its order of 8000 runs it after plain check values and before access-token and AES
 * steps when encrypting, and in the reverse order when decrypting. Its responses are tagged
 * Check-BusinessKey, so messages show which stage failed.
 */
package org.torraro.starter.keyencrypt.core.domain.request;

import java.util.List;

import org.torraro.starter.keyencrypt.core.domain.DefaultEncryptionResponse;
import org.torraro.starter.keyencrypt.core.domain.EncryptionResponse;
import org.torraro.starter.keyencrypt.core.domain.KeyEncryptConstants.KeyEncryptionContextOrdered;
import org.springframework.lang.NonNull;
import org.springframework.lang.Nullable;

/**
 * BusinessKey加解密请求类
 */
public class BusinessKeyEncryptionRequest extends CheckValueEncryptionRequest {
    /**
     * 用于构造一个BusinessKey加解密请求
     *
     * @param businessKey 作为加密时的检测值
     */
    public BusinessKeyEncryptionRequest(@NonNull String businessKey) {
        // With this constructor the defaults apply: a ':' separator, values without a separator
        // are rejected, comparison ignores case, and there is no ignore list.
        super(businessKey);
    }

    /**
     * 用于构造一个BusinessKey加解密请求
     *
     * @param businessKey         业务键值
     * @param split               分隔符
     * @param ignoreInvalidValue  是否忽略无效数据
     * @param ignoreCase          是否忽略大小写
     * @param ignoreCheckedValues 忽略的检测值
     */
    public BusinessKeyEncryptionRequest(@NonNull String businessKey,
                                        @Nullable String split,
                                        boolean ignoreInvalidValue,
                                        boolean ignoreCase,
                                        @Nullable List<String> ignoreCheckedValues) {
        super(businessKey, split, ignoreInvalidValue, ignoreCase, ignoreCheckedValues);
    }

    @Override
    public int getOrder() {
        return KeyEncryptionContextOrdered.BUSINESS_KEY_ENCRYPTION_CONTEXT;
    }

    @Override
    @NonNull
    protected EncryptionResponse ofIgnoreInvalidValue(@NonNull String value) {
        return DefaultEncryptionResponse.ofSuccess(value, "Check-BusinessKey: ignore invalid value");
    }

    @Override
    @NonNull
    protected EncryptionResponse ofUnIgnoreInvalidValue(@NonNull String value) {
        // Failure messages include the whole incoming value, which on decrypt is the text left
        // after any higher-ordered steps have been undone.
        return DefaultEncryptionResponse.ofFailure("Check-BusinessKey: value " + value + " is invalid");
    }

    @Override
    @NonNull
    protected EncryptionResponse ofIgnoreCheckedValue(@NonNull String value) {
        return DefaultEncryptionResponse.ofSuccess(value, "Check-BusinessKey: match ignore checked value");
    }

    @Override
    @NonNull
    protected EncryptionResponse ofCheckSuccess(@NonNull String value) {
        return DefaultEncryptionResponse.ofSuccess(value, "Check-BusinessKey: value check success");
    }

    @Override
    @NonNull
    protected EncryptionResponse ofCheckFailure(@NonNull String value) {
        return DefaultEncryptionResponse.ofFailure("Check-BusinessKey: value " + value + " check failure");
    }
}
