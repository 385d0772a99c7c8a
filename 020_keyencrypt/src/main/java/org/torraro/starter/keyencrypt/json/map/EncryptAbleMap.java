/*
 * Marks a Map as carrying an encryption rule for its entries. Unless an implementation overrides
 * getEncryptValueMatcher, the shared no-match context applies, so nothing in the map is encrypted
 * or decrypted.
 */
package org.torraro.starter.keyencrypt.json.map;

import java.util.Map;

import org.torraro.starter.keyencrypt.json.context.EncryptionContext;
import org.torraro.starter.keyencrypt.json.context.EncryptionContexts;
import org.springframework.lang.NonNull;

/**
 * 默认不对 用于序列化/反序列化 Map 的处理，如需处理继承改接口
 */
public interface EncryptAbleMap<K, V> extends Map<K, V> {
    /**
     * 加解密判断，默认下判断始终不加解密
     *
     * @return 加解密判断集合
     */
    @NonNull
    default EncryptionContext getEncryptValueMatcher() {
        return EncryptionContexts.of();
    }
}
