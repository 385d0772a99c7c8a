/*
 * Factory for the built-in EncryptionContext kinds. The stateless ones (none, match-all and the
 * default key pattern) are reached through shared Lazy fields. Conditional, key-set and
 * custom-pattern contexts are built new on each call, mostly as anonymous subclasses that override
 * a single hook. ofForClass maps a class onto one of these, and falls back to the no-match
 * context.
 */
package org.torraro.starter.keyencrypt.json.context;

import java.util.Set;
import java.util.function.BiPredicate;
import java.util.regex.Pattern;

import org.torraro.starter.keyencrypt.util.Lazy;
import org.springframework.beans.BeanUtils;
import org.springframework.lang.NonNull;

/**
 * 所放被加密时的判断条件
 */
public class EncryptionContexts {
    /**
     * 返回一个不加密的 condition
     */
    public static final Lazy<NoneMatchValueContext> NONE_MATCH_VALUE_CONTEXT = Lazy.of(NoneMatchValueContext::new);
    public static final Lazy<MatchAllValueContext> MATCH_ALL_VALUE_CONTEXT_LAZY = Lazy.of(MatchAllValueContext::new);
    public static final Lazy<StKeyMatchPatternContext> ST_KEY_MATCH_PATTERN_CONTEXT_LAZY = Lazy.of(StKeyMatchPatternContext::new);

    /**
     * Same as ofNone: the default context encrypts nothing.
     */
    @NonNull
    public static EncryptionContext of() {
        return ofNone();
    }

    @NonNull
    public static NoneMatchValueContext ofNone() {
        return NONE_MATCH_VALUE_CONTEXT.get();
    }

    /**
     * 返回一个匹配所以值的 condition
     */
    @NonNull
    public static MatchAllValueContext ofMatchAllValue() {
        return MATCH_ALL_VALUE_CONTEXT_LAZY.get();
    }

    /**
     * 创建一个可以 condition， key {@link ConditionalContext#getCondition()}
     * Condition 可重写
     */
    @NonNull
    public static ConditionalContext ofConditional() {
        return new ConditionalContext();
    }

    /**
     * 创建一个 ConditionalContext 时可传入一个 condition
     */
    @NonNull
    public static ConditionalContext ofConditional(
            @NonNull BiPredicate<Lazy<Object[]>, String> condition
    ) {
        // The anonymous subclass returns the given predicate from getCondition and keeps the
        // default getEncryption, so a match yields Encryption.of().
        return new ConditionalContext() {
            @NonNull
            @Override
            protected BiPredicate<Lazy<Object[]>, String> getCondition() {
                return condition;
            }
        };
    }

    /**
     * 创建一个可以 condition， key 由 {@link StKeyMatchKeysContext#getMatchKeys()} 获取
     * keys 可以通过{@link #ofStKeyMatchKeys(Set)} 创建，或者继承重写
     */
    @NonNull
    public static StKeyMatchKeysContext ofStKeyMatchKeys() {
        // Without an override, getMatchKeys is empty, so this instance matches no key.
        return new StKeyMatchKeysContext();
    }

    /**
     * 通过{@link StKeyMatchKeysContext} 创建一个对应的condition
     */
    @NonNull
    public static StKeyMatchKeysContext ofStKeyMatchKeys(@NonNull Set<String> keys) {
        // The set is handed back as given, not copied, so later changes to it change what matches.
        return new StKeyMatchKeysContext() {
            @NonNull
            @Override
            protected Set<String> getMatchKeys() {
                return keys;
            }
        };
    }

    /**
     * 创建一个正则表达式 key 匹配的 condition
     * 正则表达式通过 {@link StKeyMatchPatternContext#getPattern()} 方法返回，也可重写该方法
     * 默认表达式为 {@link StKeyMatchPatternContext#DEFAULT_PATTERN}
     *
     * @return 创建一个字符串key pattern 的condition
     */
    @NonNull
    public static StKeyMatchPatternContext ofStKeyMatchPattern() {
        return ST_KEY_MATCH_PATTERN_CONTEXT_LAZY.get();
    }

    /**
     * 通过正则表达式创建一个 condition
     *
     * @param pattern 正则表达式
     * @return {@link StKeyMatchPatternContext}
     */
    @NonNull
    public static StKeyMatchPatternContext ofStKeyMatchPattern(@NonNull String pattern) {
        return new StKeyMatchPatternContext() {
            @NonNull
            @Override
            protected Pattern getPattern() {
                // The string is compiled inside getPattern rather than here, so this factory does
                // not validate it.
                return Pattern.compile(pattern);
            }
        };
    }

    /**
     * 根据实现类创建对应的上下文
     *
     * @param clazz {@link EncryptionContext}的实现类，必须有无参构造
     * @return 创建结果
     */
    @NonNull
    public static EncryptionContext ofForClass(
            @NonNull Class<?> clazz
    ) {
        // Uses equals, not isAssignableFrom, for the three built-ins, so only those exact classes
        // get the shared instances. A subclass of StKeyMatchPatternContext, for example, falls
        // through to reflective construction below.
        if (NoneMatchValueContext.class.equals(clazz)) {
            return ofNone();
        } else if (MatchAllValueContext.class.equals(clazz)) {
            return ofMatchAllValue();
        } else if (StKeyMatchPatternContext.class.equals(clazz)) {
            return ofStKeyMatchPattern();
        } else if (EncryptionContext.class.isAssignableFrom(clazz)) {
            // Spring's BeanUtils.instantiateClass calls the no-arg constructor, so each call
            // yields a new instance; a class without one throws BeanInstantiationException.
            return (EncryptionContext) BeanUtils.instantiateClass(clazz);
        }
        // A class that is not an EncryptionContext at all yields the no-match context instead of
        // an error.
        return ofNone();
    }

}
