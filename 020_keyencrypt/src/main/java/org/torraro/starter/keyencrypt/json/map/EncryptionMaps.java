/*
 * Static factories that build encryption-aware maps bound to an EncryptionContext, in three
 * families: of, ofLinkedHash and ofHash. Each family accepts either a context instance or a
 * context class. The class overloads first turn the class into an instance through
 * EncryptionContexts.ofForClass and then call the matching instance overload. The of overloads add
 * no behavior of their own and all end in ofLinkedHash, so the linked-hash variant is the default.
 * Only the instance overloads of ofLinkedHash and ofHash construct maps.
 */
package org.torraro.starter.keyencrypt.json.map;

import java.util.Map;

import org.torraro.starter.keyencrypt.json.context.EncryptionContext;
import org.torraro.starter.keyencrypt.json.context.EncryptionContexts;
import org.springframework.lang.NonNull;

/**
 * Holds only static methods. The generic parameter M on every factory is fixed by the caller's
 * assignment target, while the context argument is typed as plain EncryptionContext, so the two
 * are related only through the caller.
 */
public class EncryptionMaps {

    /**
     * Default entry point: an empty map of the linked-hash kind, returned under the wider
     * EncryptionMap interface type.
     */
    @NonNull
    public static <K, V, M extends EncryptionContext> EncryptionMap<K, V, M> of(@NonNull EncryptionContext encryptionContext) {
        return ofLinkedHash(encryptionContext);
    }

    @NonNull
    public static <K, V, M extends EncryptionContext> EncryptionMap<K, V, M> of(@NonNull EncryptionContext encryptionContext, int initialCapacity) {
        return ofLinkedHash(encryptionContext, initialCapacity);
    }

    @NonNull
    public static <K, V, M extends EncryptionContext> EncryptionMap<K, V, M> of(@NonNull EncryptionContext encryptionContext, int initialCapacity, float loadFactor) {
        return ofLinkedHash(encryptionContext, initialCapacity, loadFactor);
    }

    /**
     * The only of overload that exposes accessOrder, because that parameter exists on the
     * linked-hash path alone; the value goes unchanged to the EncryptionLinkedHashMap constructor.
     */
    @NonNull
    public static <K, V, M extends EncryptionContext> EncryptionMap<K, V, M> of(@NonNull EncryptionContext encryptionContext, int initialCapacity, float loadFactor, boolean accessOrder) {
        return ofLinkedHash(encryptionContext, initialCapacity, loadFactor, accessOrder);
    }

    /**
     * Entries from map are handed to the EncryptionLinkedHashMap constructor together with the
     * context; how they are taken over is decided there.
     */
    @NonNull
    public static <K, V, M extends EncryptionContext> EncryptionMap<K, V, M> of(@NonNull EncryptionContext encryptionContext, @NonNull Map<K, V> map) {
        return ofLinkedHash(encryptionContext, map);
    }

    /**
     * The class-based overloads from here down resolve the context on each call, so passing a
     * context class C behaves like passing EncryptionContexts.ofForClass(C) to the instance
     * overload with the same remaining arguments.
     */
    @NonNull
    public static <K, V, M extends EncryptionContext> EncryptionMap<K, V, M> of(@NonNull Class<? extends EncryptionContext> encryptionContextClass) {
        return of(EncryptionContexts.ofForClass(encryptionContextClass));
    }

    @NonNull
    public static <K, V, M extends EncryptionContext> EncryptionMap<K, V, M> of(@NonNull Class<? extends EncryptionContext> encryptionContextClass, int initialCapacity) {
        return of(EncryptionContexts.ofForClass(encryptionContextClass), initialCapacity);
    }

    @NonNull
    public static <K, V, M extends EncryptionContext> EncryptionMap<K, V, M> of(@NonNull Class<? extends EncryptionContext> encryptionContextClass, int initialCapacity, float loadFactor) {
        return of(EncryptionContexts.ofForClass(encryptionContextClass), initialCapacity, loadFactor);
    }

    @NonNull
    public static <K, V, M extends EncryptionContext> EncryptionMap<K, V, M> of(@NonNull Class<? extends EncryptionContext> encryptionContextClass, int initialCapacity, float loadFactor, boolean accessOrder) {
        return of(EncryptionContexts.ofForClass(encryptionContextClass), initialCapacity, loadFactor, accessOrder);
    }

    @NonNull
    public static <K, V, M extends EncryptionContext> EncryptionMap<K, V, M> of(@NonNull Class<? extends EncryptionContext> encryptionContextClass, @NonNull Map<K, V> map) {
        return of(EncryptionContexts.ofForClass(encryptionContextClass), map);
    }

    /**
     * Returns the concrete EncryptionLinkedHashMap type rather than EncryptionMap, so callers who
     * need the subtype call this instead of of; of(ctx) and ofLinkedHash(ctx) build the same kind
     * of map.
     */
    @NonNull
    public static <K, V, M extends EncryptionContext> EncryptionLinkedHashMap<K, V, M> ofLinkedHash(@NonNull EncryptionContext encryptionContext) {
        return new EncryptionLinkedHashMap<>(encryptionContext);
    }

    @NonNull
    public static <K, V, M extends EncryptionContext> EncryptionLinkedHashMap<K, V, M> ofLinkedHash(@NonNull EncryptionContext encryptionContext, int initialCapacity) {
        return new EncryptionLinkedHashMap<>(encryptionContext, initialCapacity);
    }

    @NonNull
    public static <K, V, M extends EncryptionContext> EncryptionLinkedHashMap<K, V, M> ofLinkedHash(@NonNull EncryptionContext encryptionContext, int initialCapacity, float loadFactor) {
        return new EncryptionLinkedHashMap<>(encryptionContext, initialCapacity, loadFactor);
    }

    @NonNull
    public static <K, V, M extends EncryptionContext> EncryptionLinkedHashMap<K, V, M> ofLinkedHash(@NonNull EncryptionContext encryptionContext, int initialCapacity, float loadFactor, boolean accessOrder) {
        return new EncryptionLinkedHashMap<>(encryptionContext, initialCapacity, loadFactor, accessOrder);
    }

    @NonNull
    public static <K, V, M extends EncryptionContext> EncryptionLinkedHashMap<K, V, M> ofLinkedHash(@NonNull EncryptionContext encryptionContext, @NonNull Map<K, V> map) {
        return new EncryptionLinkedHashMap<>(encryptionContext, map);
    }

    /**
     * Same context resolution as the class-based of overloads, but this keeps the concrete return
     * type; of(Class) itself routes through of(EncryptionContext) and so also reaches the instance
     * overloads below.
     */
    @NonNull
    public static <K, V, M extends EncryptionContext> EncryptionLinkedHashMap<K, V, M> ofLinkedHash(@NonNull Class<? extends EncryptionContext> encryptionContextClass) {
        return ofLinkedHash(EncryptionContexts.ofForClass(encryptionContextClass));
    }

    @NonNull
    public static <K, V, M extends EncryptionContext> EncryptionLinkedHashMap<K, V, M> ofLinkedHash(@NonNull Class<? extends EncryptionContext> encryptionContextClass, int initialCapacity) {
        return ofLinkedHash(EncryptionContexts.ofForClass(encryptionContextClass), initialCapacity);
    }

    @NonNull
    public static <K, V, M extends EncryptionContext> EncryptionLinkedHashMap<K, V, M> ofLinkedHash(@NonNull Class<? extends EncryptionContext> encryptionContextClass, int initialCapacity, float loadFactor) {
        return ofLinkedHash(EncryptionContexts.ofForClass(encryptionContextClass), initialCapacity, loadFactor);
    }

    @NonNull
    public static <K, V, M extends EncryptionContext> EncryptionLinkedHashMap<K, V, M> ofLinkedHash(@NonNull Class<? extends EncryptionContext> encryptionContextClass, int initialCapacity, float loadFactor, boolean accessOrder) {
        return ofLinkedHash(EncryptionContexts.ofForClass(encryptionContextClass), initialCapacity, loadFactor, accessOrder);
    }

    @NonNull
    public static <K, V, M extends EncryptionContext> EncryptionLinkedHashMap<K, V, M> ofLinkedHash(@NonNull Class<? extends EncryptionContext> encryptionContextClass, @NonNull Map<K, V> map) {
        return ofLinkedHash(EncryptionContexts.ofForClass(encryptionContextClass), map);
    }

    /**
     * Hash-based family: there is no ordering parameter, so ofHash has no counterpart to the
     * accessOrder overload, and no of overload routes here.
     */
    @NonNull
    public static <K, V, M extends EncryptionContext> EncryptionHashMap<K, V, M> ofHash(@NonNull EncryptionContext encryptionContext) {
        return new EncryptionHashMap<>(encryptionContext);
    }

    @NonNull
    public static <K, V, M extends EncryptionContext> EncryptionHashMap<K, V, M> ofHash(@NonNull EncryptionContext encryptionContext, int initialCapacity) {
        return new EncryptionHashMap<>(encryptionContext, initialCapacity);
    }

    @NonNull
    public static <K, V, M extends EncryptionContext> EncryptionHashMap<K, V, M> ofHash(@NonNull EncryptionContext encryptionContext, int initialCapacity, float loadFactor) {
        return new EncryptionHashMap<>(encryptionContext, initialCapacity, loadFactor);
    }

    /**
     * Together with ofHash(Class, Map), these are the only ofHash overloads that take existing
     * entries; they are passed to the EncryptionHashMap constructor alongside the context.
     */
    @NonNull
    public static <K, V, M extends EncryptionContext> EncryptionHashMap<K, V, M> ofHash(@NonNull EncryptionContext encryptionContext, @NonNull Map<K, V> map) {
        return new EncryptionHashMap<>(encryptionContext, map);
    }

    @NonNull
    public static <K, V, M extends EncryptionContext> EncryptionHashMap<K, V, M> ofHash(@NonNull Class<? extends EncryptionContext> encryptionContextClass) {
        return ofHash(EncryptionContexts.ofForClass(encryptionContextClass));
    }

    @NonNull
    public static <K, V, M extends EncryptionContext> EncryptionHashMap<K, V, M> ofHash(@NonNull Class<? extends EncryptionContext> encryptionContextClass, int initialCapacity) {
        return ofHash(EncryptionContexts.ofForClass(encryptionContextClass), initialCapacity);
    }

    @NonNull
    public static <K, V, M extends EncryptionContext> EncryptionHashMap<K, V, M> ofHash(@NonNull Class<? extends EncryptionContext> encryptionContextClass, int initialCapacity, float loadFactor) {
        return ofHash(EncryptionContexts.ofForClass(encryptionContextClass), initialCapacity, loadFactor);
    }

    /**
     * Like the other class-based overloads, this does no work beyond resolving the context class.
     */
    @NonNull
    public static <K, V, M extends EncryptionContext> EncryptionHashMap<K, V, M> ofHash(@NonNull Class<? extends EncryptionContext> encryptionContextClass, @NonNull Map<K, V> map) {
        return ofHash(EncryptionContexts.ofForClass(encryptionContextClass), map);
    }

}
