package org.torraro.starter.keyencrypt.json.context;

import org.torraro.starter.keyencrypt.util.Lazy;
import org.springframework.lang.NonNull;

/**
 * 匹配所有的 key value，不阻止任何的 key
 */
public class MatchAllValueContext implements EncryptionContext {
    /**
     * This is final and never filters: every key and value reaches getEncryption, so subclasses
     * can only change the returned rule.
     */
    @Override
    public final Encryption match(@NonNull Lazy<Object[]> keys, @NonNull String value) {
        return getEncryption(keys, value);
    }

    /**
     * 获取匹配成功时的加解密规则
     *
     * @param keys             当前key
     * @param decryptOnlyValue 需要解密的值
     * @return 加解密规则，默认返回 {@link Encryption#of()}
     */
    @NonNull
    protected Encryption getEncryption(@NonNull Lazy<Object[]> keys, @NonNull String decryptOnlyValue) {
        return Encryption.of();
    }
}
