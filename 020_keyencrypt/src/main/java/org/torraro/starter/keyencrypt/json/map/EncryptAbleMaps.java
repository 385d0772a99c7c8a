/*
 * Static factories for encryptable maps. Each overload takes a context either directly or as a
 * class resolved through EncryptionContexts.ofForClass. It then calls an EncryptAbleLinkedHashMap
 * or EncryptAbleHashMap constructor, forwarding capacity, load factor, access order or source map
 * unchanged. The of overloads all delegate to ofLinkedHash, so the maps they return keep insertion
 * order by default.
 */
package org.torraro.starter.keyencrypt.json.map;

import java.util.Map;

import org.torraro.starter.keyencrypt.json.context.EncryptionContext;
import org.torraro.starter.keyencrypt.json.context.EncryptionContexts;
import org.springframework.lang.NonNull;

/**
 * EncryptAble 相关的Map工具方法
 */
public class EncryptAbleMaps {
    /**
     * The untyped default is linked, so entries iterate in insertion order, although the declared
     * return type is only EncryptAbleMap.
     */
    @NonNull
    public static <K, V> EncryptAbleMap<K, V> of(@NonNull EncryptionContext encryptionContext) {
        return ofLinkedHash(encryptionContext);
    }

    /**
     * A negative initialCapacity makes the LinkedHashMap constructor throw
     * IllegalArgumentException.
     */
    @NonNull
    public static <K, V> EncryptAbleMap<K, V> of(@NonNull EncryptionContext encryptionContext, int initialCapacity) {
        return ofLinkedHash(encryptionContext, initialCapacity);
    }

    /**
     * loadFactor must be positive and not NaN, or LinkedHashMap throws IllegalArgumentException.
     * For example, 16 and 0.75f give a threshold of 12, so adding a 13th entry triggers a resize.
     */
    @NonNull
    public static <K, V> EncryptAbleMap<K, V> of(@NonNull EncryptionContext encryptionContext, int initialCapacity, float loadFactor) {
        return ofLinkedHash(encryptionContext, initialCapacity, loadFactor);
    }

    /**
     * accessOrder true changes iteration from insertion order to least-recently-accessed first,
     * because get and put move the touched entry to the end.
     */
    @NonNull
    public static <K, V> EncryptAbleMap<K, V> of(@NonNull EncryptionContext encryptionContext, int initialCapacity, float loadFactor, boolean accessOrder) {
        return ofLinkedHash(encryptionContext, initialCapacity, loadFactor, accessOrder);
    }

    @NonNull
    public static <K, V> EncryptAbleMap<K, V> of(@NonNull EncryptionContext encryptionContext, @NonNull Map<K, V> map) {
        // Entries are copied into a new map, so later changes to map are not reflected, and the
        // context applies only to the copy.
        return ofLinkedHash(encryptionContext, map);
    }

    @NonNull
    public static <K, V> EncryptAbleMap<K, V> of(@NonNull Class<? extends EncryptionContext> encryptionContextClass) {
        // The class is resolved on each call: the three built-in context classes give shared
        // instances, and any other EncryptionContext class gives a fresh one from its no-arg
        // constructor.
        return of(EncryptionContexts.ofForClass(encryptionContextClass));
    }

    @NonNull
    public static <K, V> EncryptAbleMap<K, V> of(@NonNull Class<? extends EncryptionContext> encryptionContextClass, int initialCapacity) {
        // Resolves the class, then builds the linked map directly; the result matches of(context,
        // initialCapacity).
        return ofLinkedHash(EncryptionContexts.ofForClass(encryptionContextClass), initialCapacity);
    }

    @NonNull
    public static <K, V> EncryptAbleMap<K, V> of(@NonNull Class<? extends EncryptionContext> encryptionContextClass, int initialCapacity, float loadFactor) {
        return ofLinkedHash(EncryptionContexts.ofForClass(encryptionContextClass), initialCapacity, loadFactor);
    }

    @NonNull
    public static <K, V> EncryptAbleMap<K, V> of(@NonNull Class<? extends EncryptionContext> encryptionContextClass, int initialCapacity, float loadFactor, boolean accessOrder) {
        return ofLinkedHash(EncryptionContexts.ofForClass(encryptionContextClass), initialCapacity, loadFactor, accessOrder);
    }

    @NonNull
    public static <K, V> EncryptAbleMap<K, V> of(@NonNull Class<? extends EncryptionContext> encryptionContextClass, @NonNull Map<K, V> map) {
        // Same copy semantics as the context-taking overload: map's entries are copied, not
        // wrapped.
        return ofLinkedHash(EncryptionContexts.ofForClass(encryptionContextClass), map);
    }

    @NonNull
    public static <K, V> EncryptAbleLinkedHashMap<K, V> ofLinkedHash(@NonNull EncryptionContext encryptionContext) {
        // Every linked variant ends in one of these five constructors, each of which stores the
        // context unchanged.
        return new EncryptAbleLinkedHashMap<>(encryptionContext);
    }

    @NonNull
    public static <K, V> EncryptAbleLinkedHashMap<K, V> ofLinkedHash(@NonNull EncryptionContext encryptionContext, int initialCapacity) {
        return new EncryptAbleLinkedHashMap<>(encryptionContext, initialCapacity);
    }

    @NonNull
    public static <K, V> EncryptAbleLinkedHashMap<K, V> ofLinkedHash(@NonNull EncryptionContext encryptionContext, int initialCapacity, float loadFactor) {
        return new EncryptAbleLinkedHashMap<>(encryptionContext, initialCapacity, loadFactor);
    }

    @NonNull
    public static <K, V> EncryptAbleLinkedHashMap<K, V> ofLinkedHash(@NonNull EncryptionContext encryptionContext, int initialCapacity, float loadFactor, boolean accessOrder) {
        // Only the linked family accepts accessOrder, since HashMap has no such option.
        return new EncryptAbleLinkedHashMap<>(encryptionContext, initialCapacity, loadFactor, accessOrder);
    }

    @NonNull
    public static <K, V> EncryptAbleLinkedHashMap<K, V> ofLinkedHash(@NonNull EncryptionContext encryptionContext, @NonNull Map<K, V> map) {
        return new EncryptAbleLinkedHashMap<>(encryptionContext, map);
    }

    @NonNull
    public static <K, V> EncryptAbleLinkedHashMap<K, V> ofLinkedHash(@NonNull Class<? extends EncryptionContext> encryptionContextClass) {
        // Class-based linked factories resolve the context each time, so two maps built from the
        // same custom class get separate context instances.
        return ofLinkedHash(EncryptionContexts.ofForClass(encryptionContextClass));
    }

    @NonNull
    public static <K, V> EncryptAbleLinkedHashMap<K, V> ofLinkedHash(@NonNull Class<? extends EncryptionContext> encryptionContextClass, int initialCapacity) {
        return ofLinkedHash(EncryptionContexts.ofForClass(encryptionContextClass), initialCapacity);
    }

    @NonNull
    public static <K, V> EncryptAbleLinkedHashMap<K, V> ofLinkedHash(@NonNull Class<? extends EncryptionContext> encryptionContextClass, int initialCapacity, float loadFactor) {
        return ofLinkedHash(EncryptionContexts.ofForClass(encryptionContextClass), initialCapacity, loadFactor);
    }

    @NonNull
    public static <K, V> EncryptAbleLinkedHashMap<K, V> ofLinkedHash(@NonNull Class<? extends EncryptionContext> encryptionContextClass, int initialCapacity, float loadFactor, boolean accessOrder) {
        return ofLinkedHash(EncryptionContexts.ofForClass(encryptionContextClass), initialCapacity, loadFactor, accessOrder);
    }

    @NonNull
    public static <K, V> EncryptAbleLinkedHashMap<K, V> ofLinkedHash(@NonNull Class<? extends EncryptionContext> encryptionContextClass, @NonNull Map<K, V> map) {
        return ofLinkedHash(EncryptionContexts.ofForClass(encryptionContextClass), map);
    }

    @NonNull
    public static <K, V> EncryptAbleHashMap<K, V> ofHash(@NonNull EncryptionContext encryptionContext) {
        // Hash variants give no iteration-order guarantee; otherwise they behave like the linked
        // ones.
        return new EncryptAbleHashMap<>(encryptionContext);
    }

    @NonNull
    public static <K, V> EncryptAbleHashMap<K, V> ofHash(@NonNull EncryptionContext encryptionContext, int initialCapacity) {
        return new EncryptAbleHashMap<>(encryptionContext, initialCapacity);
    }

    @NonNull
    public static <K, V> EncryptAbleHashMap<K, V> ofHash(@NonNull EncryptionContext encryptionContext, int initialCapacity, float loadFactor) {
        return new EncryptAbleHashMap<>(encryptionContext, initialCapacity, loadFactor);
    }

    @NonNull
    public static <K, V> EncryptAbleHashMap<K, V> ofHash(@NonNull EncryptionContext encryptionContext, @NonNull Map<K, V> map) {
        // Copies map's entries into the new HashMap; the context is the one passed here, not any
        // carried by map.
        return new EncryptAbleHashMap<>(encryptionContext, map);
    }

    @NonNull
    public static <K, V> EncryptAbleHashMap<K, V> ofHash(@NonNull Class<? extends EncryptionContext> encryptionContextClass) {
        // Uses the same class resolution as the linked factories, then builds a plain hash map.
        return ofHash(EncryptionContexts.ofForClass(encryptionContextClass));
    }

    @NonNull
    public static <K, V> EncryptAbleHashMap<K, V> ofHash(@NonNull Class<? extends EncryptionContext> encryptionContextClass, int initialCapacity) {
        return ofHash(EncryptionContexts.ofForClass(encryptionContextClass), initialCapacity);
    }

    @NonNull
    public static <K, V> EncryptAbleHashMap<K, V> ofHash(@NonNull Class<? extends EncryptionContext> encryptionContextClass, int initialCapacity, float loadFactor) {
        return ofHash(EncryptionContexts.ofForClass(encryptionContextClass), initialCapacity, loadFactor);
    }

    @NonNull
    public static <K, V> EncryptAbleHashMap<K, V> ofHash(@NonNull Class<? extends EncryptionContext> encryptionContextClass, @NonNull Map<K, V> map) {
        // Resolves the class, then copies map into a new EncryptAbleHashMap.
        return ofHash(EncryptionContexts.ofForClass(encryptionContextClass), map);
    }
}
