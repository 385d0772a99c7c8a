/*
 * Defines the contract every rule context follows: match receives the key path lazily together
 * with the string value, and returns either an Encryption describing how to treat the value or
 * null to leave it alone. Encryption is an immutable holder that replaces null inputs with
 * defaults at construction, so none of its getters return null.
 */
package org.torraro.starter.keyencrypt.json.context;

import java.util.Optional;

import org.torraro.starter.keyencrypt.util.Lazy;
import org.springframework.lang.NonNull;
import org.springframework.lang.Nullable;

/**
 * 加解密上下文规则
 */
public interface EncryptionContext {

    /**
     * 根据传入的key和value判断是否需要加解密
     *
     * @param keys  当前属性树 eg: a.b.c
     * @param value 当前值
     * @return 是否加解密，返回null则表示不加解密
     */
    @Nullable
    default Encryption match(@NonNull Lazy<Object[]> keys, @NonNull String value) {
        // The default returns null, so an implementation that overrides nothing, such as
        // NoneMatchValueContext, never matches.
        return null;
    }

    /**
     * 匹配成功时使用的加解密规则
     */
    class Encryption {
        /**
         * 过滤值，为空时使用空字符串
         */
        private final String value;
        /**
         * 字段名，为空时使用空字符串
         */
        private final String fieldName;
        /**
         * 类似于 {@link #value}，但是是忽略 value
         */
        private final String[] ignoreValue;
        /**
         * 是否忽略用户冲突，默认 false
         */
        private final boolean ignoreUserConflict;

        /**
         * Normalises each nullable argument: value and fieldName fall back to "", ignoreValue to
         * an empty array, and ignoreUserConflict to false. For example, of(null, "name", null,
         * null) yields value "", fieldName "name", no ignored values and conflict false.
         */
        private Encryption(@Nullable String value, @Nullable String fieldName, @Nullable String[] ignoreValue, @Nullable Boolean ignoreUserConflict) {
            this.value = Optional.ofNullable(value).orElse("");
            this.fieldName = Optional.ofNullable(fieldName).orElse("");
            this.ignoreValue = Optional.ofNullable(ignoreValue).orElseGet(() -> new String[]{});
            this.ignoreUserConflict = Optional.ofNullable(ignoreUserConflict).orElse(Boolean.FALSE);
        }

        public static Encryption of() {
            return of(null, null, null, null);
        }

        public static Encryption of(@Nullable Boolean ignoreUserConflict) {
            return of(null, null, null, ignoreUserConflict);
        }

        public static Encryption of(@Nullable String fieldName, @Nullable Boolean ignoreUserConflict) {
            return of(null, fieldName, null, ignoreUserConflict);
        }

        /**
         * Every shorter overload funnels here, passing null for the parts it omits.
         */
        public static Encryption of(@Nullable String value, @Nullable String fieldName, @Nullable String[] ignoreValue, @Nullable Boolean ignoreUserConflict) {
            return new Encryption(value, fieldName, ignoreValue, ignoreUserConflict);
        }

        public String getValue() {
            return value;
        }

        public String getFieldName() {
            return fieldName;
        }

        public String[] getIgnoreValue() {
            return ignoreValue;
        }

        public boolean isIgnoreUserConflict() {
            return ignoreUserConflict;
        }
    }
}
