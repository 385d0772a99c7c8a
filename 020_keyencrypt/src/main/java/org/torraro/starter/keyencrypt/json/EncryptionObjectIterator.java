/*
 * Walks maps and collections recursively and returns new containers, leaving numbers and strings
 * to the implementing class. Each map entry's key path extends its parent's path by the entry key,
 * while collection elements reuse the collection's own path. Paths are built lazily, only when a
 * leaf handler asks for them. processMap returns its input untouched when the thread is not
 * encrypting, but processCollection still copies.
 */
package org.torraro.starter.keyencrypt.json;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.torraro.starter.keyencrypt.core.EncryptContext;
import org.torraro.starter.keyencrypt.json.context.EncryptionContext;
import org.torraro.starter.keyencrypt.util.Lazy;
import org.springframework.lang.NonNull;
import org.springframework.lang.Nullable;

/**
 * 遍历 Map / 集合中的值, 由实现类处理其中的数字与字符串
 * <p>
 * 当前 key 为从根开始的属性路径, 集合中的元素沿用集合自身的 key
 */
public interface EncryptionObjectIterator {

    /**
     * 处理 Map, 返回处理后的新 Map; 当前线程不加密时原样返回
     *
     * @param currentKeys       当前 key
     * @param currentValue      当前 Map
     * @param encryptionContext 加解密上下文
     * @return 处理后的 Map
     */
    @Nullable
    default Object processMap(@NonNull Lazy<Object[]> currentKeys,
                              @NonNull Map<?, ?> currentValue,
                              @NonNull EncryptionContext encryptionContext) {
        // The check runs before any copying, so in a non-encrypting mode the whole subtree below
        // this map comes back as the same objects.
        if (!EncryptContext.isEncrypt()) {
            return currentValue;
        }
        // LinkedHashMap keeps the input's iteration order, so the serialized key order is
        // unchanged.
        Map<Object, Object> result = new LinkedHashMap<>(currentValue.size());
        currentValue.forEach((key, value) -> {
            // Example: for parent path ["child"] and key "userId", get() yields ["child",
            // "userId"]. The array is built only if a handler calls get().
            Lazy<Object[]> keys = Lazy.of(() -> {
                Object[] parentKeys = currentKeys.get();
                // copyOf pads the new last slot with null, and the next line fills it with the
                // entry key.
                Object[] childKeys = Arrays.copyOf(parentKeys, parentKeys.length + 1);
                childKeys[parentKeys.length] = key;
                return childKeys;
            });
            // The new value may have a different type from the old one, for example a Number that
            // a handler turns into cipher text.
            result.put(key, processObject(keys, value, encryptionContext));
        });
        return result;
    }

    /**
     * 处理集合, 返回处理后的新列表
     */
    @NonNull
    default Object processCollection(@NonNull Lazy<Object[]> currentKeys,
                                     @NonNull Collection<?> currentValue,
                                     @NonNull EncryptionContext encryptionContext) {
        // Always returns a List, even for a Set input. Elements get the collection's own path, so
        // both items in "ids": [1, 2] are handled under ["ids"].
        List<Object> result = new ArrayList<>(currentValue.size());
        for (Object value : currentValue) {
            result.add(processObject(currentKeys, value, encryptionContext));
        }
        return result;
    }

    /**
     * 按值的类型分发处理, 其他类型原样返回
     */
    @Nullable
    default Object processObject(@NonNull Lazy<Object[]> currentKeys,
                                 @Nullable Object currentValue,
                                 @NonNull EncryptionContext encryptionContext) {
        // Containers are checked before leaves so that nesting recurses; null and any other type
        // fall through and are returned unchanged.
        if (currentValue instanceof Map) {
            return processMap(currentKeys, (Map<?, ?>) currentValue, encryptionContext);
        } else if (currentValue instanceof Collection) {
            return processCollection(currentKeys, (Collection<?>) currentValue, encryptionContext);
        } else if (currentValue instanceof Number) {
            return processNumber(currentKeys, (Number) currentValue, encryptionContext);
        } else if (currentValue instanceof String) {
            return processString(currentKeys, (String) currentValue, encryptionContext);
        }
        return currentValue;
    }

    /**
     * 处理数字
     */
    Object processNumber(@NonNull Lazy<Object[]> currentKeys,
                         @NonNull Number currentValue,
                         @NonNull EncryptionContext encryptionContext);

    /**
     * 处理字符串
     */
    Object processString(@NonNull Lazy<Object[]> currentKeys,
                         @NonNull String currentValue,
                         @NonNull EncryptionContext encryptionContext);
}
