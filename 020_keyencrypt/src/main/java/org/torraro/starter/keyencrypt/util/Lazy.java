/*
 * Computes the supplier's value on the first get() and caches it, using double-checked locking.
 * Because the volatile flag is written after the value, a thread that reads it as true also sees
 * the value. The supplier runs at most once, and a null result is cached too.
 */
package org.torraro.starter.keyencrypt.util;

import java.util.function.Supplier;

import org.springframework.lang.NonNull;

/**
 * 延迟加载的值, 首次 {@link #get()} 时通过 supplier 计算并缓存
 *
 * @param <T> 值类型
 */
public class Lazy<T> {

    private final Supplier<? extends T> supplier;

    private volatile boolean resolved;

    private T value;

    private Lazy(Supplier<? extends T> supplier) {
        this.supplier = supplier;
    }

    @NonNull
    public static <T> Lazy<T> of(@NonNull Supplier<? extends T> supplier) {
        return new Lazy<>(supplier);
    }

    public T get() {
        if (!resolved) {
            synchronized (this) {
                if (!resolved) {
                    value = supplier.get();
                    resolved = true;
                }
            }
        }
        return value;
    }
}
