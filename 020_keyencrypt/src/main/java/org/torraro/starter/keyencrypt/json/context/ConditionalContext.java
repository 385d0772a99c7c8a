/*
 * Gates encryption on a predicate: match tests the key path and value against the predicate from
 * getCondition, and only when it passes does it return the rule from getEncryption. Otherwise it
 * returns null, which the EncryptionContext contract reads as no encryption. With neither hook
 * overridden, nothing ever matches.
 */
package org.torraro.starter.keyencrypt.json.context;

import java.util.function.BiPredicate;

import org.torraro.starter.keyencrypt.util.Lazy;
import org.springframework.lang.NonNull;

/**
 * 根据条件判断， key 、value
 */
public class ConditionalContext implements EncryptionContext {
    /**
     * Refers to getCondition by method reference, so the predicate match uses is the one from a
     * subclass override, such as the one built by EncryptionContexts.ofConditional.
     */
    private final Lazy<BiPredicate<Lazy<Object[]>, String>> lazyCondition = Lazy.of(this::getCondition);

    @Override
    public final Encryption match(@NonNull Lazy<Object[]> keys, @NonNull String value) {
        // 根据条件判断
        return lazyCondition.get().test(keys, value) ? getEncryption(keys, value) : null;
    }

    /**
     * 获取条件，首次匹配时调用该方法并缓存结果，默认不匹配任何值
     *
     * @return 条件
     */
    @NonNull
    protected BiPredicate<Lazy<Object[]>, String> getCondition() {
        return (keys, value) -> false;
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
