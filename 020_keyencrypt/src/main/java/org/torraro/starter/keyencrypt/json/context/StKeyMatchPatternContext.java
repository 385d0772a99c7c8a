/*
 * Matches when the whole dot-joined key path fits the regex from getPattern, using matches() so
 * that partial hits fail. With the default pattern, "id", "userId" and "user.ids" match, but
 * "idCard" does not, since every branch must run to the end of the path.
 */
package org.torraro.starter.keyencrypt.json.context;

import java.util.regex.Pattern;

import org.torraro.starter.keyencrypt.util.Lazy;
import org.springframework.lang.NonNull;

/**
 * 正则表达式 key 匹配
 */
public class StKeyMatchPatternContext extends StringKeyContext {
    /**
     * 默认匹配 id、ids 以及以 id/ids/Id/Ids 结尾的 key
     */
    public static final Pattern DEFAULT_PATTERN = Pattern.compile("(id)|(ids)|(.*id)$|(.*ids)$|(.*Id)$|(.*Ids)$");

    private final Lazy<Pattern> patternLazy = Lazy.of(this::getPattern);

    @Override
    public final Encryption doMatch(@NonNull String keys, @NonNull String value) {
        return patternLazy.get().matcher(keys).matches() ? getEncryption(keys, value) : null;
    }

    /**
     * 获取正则表达式
     *
     * @return 正则表达式，默认为 {@link #DEFAULT_PATTERN}
     */
    @NonNull
    protected Pattern getPattern() {
        return DEFAULT_PATTERN;
    }
}
