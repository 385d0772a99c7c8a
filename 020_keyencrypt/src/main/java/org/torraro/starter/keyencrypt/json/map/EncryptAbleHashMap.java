/*
 * A HashMap that carries a fixed EncryptionContext alongside its entries. Each constructor mirrors
 * one HashMap constructor and stores the given context, which getEncryptValueMatcher returns in
 * place of the interface's no-match default. The map's own put, get and iteration behaviour is
 * unchanged from HashMap.
 */
package org.torraro.starter.keyencrypt.json.map;

import java.util.HashMap;
import java.util.Map;

import org.torraro.starter.keyencrypt.json.context.EncryptionContext;
import org.springframework.lang.NonNull;

/**
 *  Follow {@link java.util.HashMap}
 */
public class EncryptAbleHashMap<K, V> extends HashMap<K, V> implements EncryptAbleMap<K, V> {

    private static final long serialVersionUID = 6643494414450766119L;

    private final EncryptionContext encryptionContext;

    public EncryptAbleHashMap(@NonNull EncryptionContext encryptionContext) {
        this.encryptionContext = encryptionContext;
    }

    public EncryptAbleHashMap(@NonNull EncryptionContext encryptionContext, int initialCapacity) {
        super(initialCapacity);
        this.encryptionContext = encryptionContext;
    }

    public EncryptAbleHashMap(@NonNull EncryptionContext encryptionContext, int initialCapacity, float loadFactor) {
        super(initialCapacity, loadFactor);
        this.encryptionContext = encryptionContext;
    }

    public EncryptAbleHashMap(@NonNull EncryptionContext encryptionContext, Map<? extends K, ? extends V> m) {
        // Copies the entries of m; the context comes from the argument, never from m, even when m
        // is itself encryptable.
        super(m);
        this.encryptionContext = encryptionContext;
    }

    @NonNull
    @Override
    public EncryptionContext getEncryptValueMatcher() {
        return this.encryptionContext;
    }
}
