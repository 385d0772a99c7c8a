package org.torraro.starter.keyencrypt.json.context;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.torraro.starter.keyencrypt.util.Lazy;
import org.springframework.lang.NonNull;
import org.springframework.lang.Nullable;

/**
 * 通过字符串 key 来进行判断
 */
public abstract class StringKeyContext implements EncryptionContext {

    @Override
    @Nullable
    public final Encryption match(@NonNull Lazy<Object[]> keys, @NonNull String value) {
        // The lazy key array is resolved on every call, before the subclass sees the keys.
        String stringKeys = zipToString(keys.get());
        return doMatch(stringKeys, value);
    }

    @NonNull
    protected String zipToString(@NonNull Object[] keys) {
        // Each element goes through String.valueOf, so ["a", 0, "b"] gives "a.0.b" and a null
        // element gives "null". An empty array joins to an empty string.
        return Arrays.stream(keys).map(String::valueOf).collect(Collectors.joining("."));
    }

    /**
     * 获取匹配成功时的加解密规则
     *
     * @param keys             当前key，已经被压缩为 String
     * @param decryptOnlyValue 需要解密的值
     * @return 加解密规则，默认返回 {@link Encryption#of()}
     */
    @NonNull
    protected Encryption getEncryption(@NonNull String keys, @NonNull String decryptOnlyValue) {
        return Encryption.of();
    }

    /**
     * 执行匹配
     *
     * @param keys  当前 key
     * @param value 值
     */
    @Nullable
    protected abstract Encryption doMatch(@NonNull String keys, @NonNull String value);
}
