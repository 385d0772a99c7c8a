/*
 * A LinkedHashMap version of the same idea: it keeps insertion or access order exactly as
 * LinkedHashMap does, and carries one EncryptionContext fixed at construction.
 * getEncryptValueMatcher reports that context instead of the interface default. This is the type
 * every EncryptAbleMaps.of overload creates.
 */
package org.torraro.starter.keyencrypt.json.map;

import java.util.LinkedHashMap;
import java.util.Map;

import org.torraro.starter.keyencrypt.json.context.EncryptionContext;
import org.springframework.lang.NonNull;

/**
 * 带加解密上下文的 LinkedHashMap
 *
 * @see java.util.LinkedHashMap
 */
public class EncryptAbleLinkedHashMap<K, V> extends LinkedHashMap<K, V> implements EncryptAbleMap<K, V> {

    private static final long serialVersionUID = -2033129390735954340L;

    private final EncryptionContext encryptionContext;

    public EncryptAbleLinkedHashMap(@NonNull EncryptionContext encryptionContext) {
        super();
        this.encryptionContext = encryptionContext;
    }

    public EncryptAbleLinkedHashMap(@NonNull EncryptionContext encryptionContext, int initialCapacity) {
        super(initialCapacity);
        this.encryptionContext = encryptionContext;
    }

    public EncryptAbleLinkedHashMap(@NonNull EncryptionContext encryptionContext, int initialCapacity, float loadFactor) {
        super(initialCapacity, loadFactor);
        this.encryptionContext = encryptionContext;
    }

    /**
     * With accessOrder true, iteration runs from least to most recently accessed, as in
     * LinkedHashMap; the context is unaffected.
     */
    public EncryptAbleLinkedHashMap(@NonNull EncryptionContext encryptionContext, int initialCapacity, float loadFactor, boolean accessOrder) {
        super(initialCapacity, loadFactor, accessOrder);
        this.encryptionContext = encryptionContext;
    }

    public EncryptAbleLinkedHashMap(@NonNull EncryptionContext encryptionContext, Map<? extends K, ? extends V> m) {
        // Copies m's entries in m's iteration order; any context m carries is ignored.
        super(m);
        this.encryptionContext = encryptionContext;
    }

    @Override
    @NonNull
    public EncryptionContext getEncryptValueMatcher() {
        return encryptionContext;
    }
}
