/*
 * Matches by exact membership: the dot-joined key path built by StringKeyContext must appear in
 * the set from getMatchKeys. For example, path [user, id] becomes "user.id" and matches only if
 * the set holds that exact string. A hit returns getEncryption; a miss returns null.
 */
package org.torraro.starter.keyencrypt.json.context;

import java.util.Collections;
import java.util.Set;

import org.torraro.starter.keyencrypt.util.Lazy;
import org.springframework.lang.NonNull;

/**
 * 根据匹配key来判断是否需要加解密
 */
public class StKeyMatchKeysContext extends StringKeyContext {
    private final Lazy<Set<String>> lazyMatchKeys = Lazy.of(this::getMatchKeys);

    @Override
    protected final Encryption doMatch(@NonNull String keys, @NonNull String value) {
        return lazyMatchKeys.get().contains(keys) ? getEncryption(keys, value) : null;
    }

    /**
     * 获取需要加解密的 key （完整的 json树），返回需要加解密的 key 列表，
     *
     * @return 需要加解密的 key 列表
     */
    @NonNull
    protected Set<String> getMatchKeys() {
        return Collections.emptySet();
    }

}
