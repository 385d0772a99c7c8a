/*
 * Extends EncryptAbleHashMap with a third type parameter M, bounded by EncryptionContext, and adds
 * the EncryptionMap interface. Every constructor passes straight to the parent, so storage and the
 * reported context are exactly those of EncryptAbleHashMap. M is not tied to the constructor
 * argument, which accepts any EncryptionContext.
 */
package org.torraro.starter.keyencrypt.json.map;

import java.util.Map;

import org.torraro.starter.keyencrypt.json.context.EncryptionContext;
import org.springframework.lang.NonNull;

public class EncryptionHashMap<K, V, M extends EncryptionContext> extends EncryptAbleHashMap<K, V> implements EncryptionMap<K, V, M>{
    private static final long serialVersionUID = -1972882140391088558L;

    public EncryptionHashMap(@NonNull EncryptionContext encryptionContext) {
        super(encryptionContext);
    }

    public EncryptionHashMap(@NonNull EncryptionContext encryptionContext, int initialCapacity) {
        super(encryptionContext, initialCapacity);
    }

    public EncryptionHashMap(@NonNull EncryptionContext encryptionContext, int initialCapacity, float loadFactor) {
        super(encryptionContext, initialCapacity, loadFactor);
    }

    public EncryptionHashMap(@NonNull EncryptionContext encryptionContext, Map<? extends K, ? extends V> m) {
        super(encryptionContext, m);
    }
}
