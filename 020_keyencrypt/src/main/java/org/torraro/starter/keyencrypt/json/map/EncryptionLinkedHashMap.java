/*
 * The linked counterpart of EncryptionHashMap: it adds a type parameter M, bounded by
 * EncryptionContext, and the EncryptionMap interface to EncryptAbleLinkedHashMap. Each constructor
 * forwards to the parent unchanged, so ordering and the stored context behave as they do there,
 * and M places no restriction on the context passed in.
 */
package org.torraro.starter.keyencrypt.json.map;

import java.util.Map;

import org.torraro.starter.keyencrypt.json.context.EncryptionContext;
import org.springframework.lang.NonNull;

public class EncryptionLinkedHashMap<K, V, M extends EncryptionContext> extends EncryptAbleLinkedHashMap<K, V> implements EncryptionMap<K, V, M> {
    private static final long serialVersionUID = -7935847783423652547L;

    public EncryptionLinkedHashMap(@NonNull EncryptionContext encryptionContext) {
        super(encryptionContext);
    }

    public EncryptionLinkedHashMap(@NonNull EncryptionContext encryptionContext, int initialCapacity) {
        super(encryptionContext, initialCapacity);
    }

    public EncryptionLinkedHashMap(@NonNull EncryptionContext encryptionContext, int initialCapacity, float loadFactor) {
        super(encryptionContext, initialCapacity, loadFactor);
    }

    /**
     * The only constructor here with accessOrder, mirroring the parent's LinkedHashMap option.
     */
    public EncryptionLinkedHashMap(@NonNull EncryptionContext encryptionContext, int initialCapacity, float loadFactor, boolean accessOrder) {
        super(encryptionContext, initialCapacity, loadFactor, accessOrder);
    }

    public EncryptionLinkedHashMap(@NonNull EncryptionContext encryptionContext, Map<? extends K, ? extends V> m) {
        super(encryptionContext, m);
    }
}
