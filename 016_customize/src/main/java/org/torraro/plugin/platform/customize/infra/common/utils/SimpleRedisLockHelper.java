/*
 * Mutual exclusion through a Redis key: lock sets the prefixed key only if it is absent, with a
 * 30-minute expiry, and unlock deletes it. A caller that never unlocks holds the key until it
 * expires.
 */
package org.torraro.plugin.platform.customize.infra.common.utils;

import io.pelnetro.core.convertor.ApplicationContextHelper;
import io.pelnetro.core.exception.CommonException;

import java.util.concurrent.TimeUnit;

import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * 简单的 Redis 互斥锁：同一键同时只能被取得一次，过期自动释放
 */
public final class SimpleRedisLockHelper {

    private static final String PREFIX = "hpfm:cusz:lock:";
    private static final long EXPIRE_MINUTES = 30;

    private SimpleRedisLockHelper() {
    }

    /**
     * 取得锁，已被占用时抛出 hpfm.cusz.lock.occupied
     */
    public static void lock(String key) {
        // Setting the value and its expiry in one call means a key cannot be left behind without
        // an expiry.
        Boolean locked = redis().opsForValue().setIfAbsent(PREFIX + key, "1", EXPIRE_MINUTES, TimeUnit.MINUTES);
        // A null reply is handled like false, so anything other than TRUE raises the occupied
        // error with the key as argument.
        if (!Boolean.TRUE.equals(locked)) {
            throw new CommonException("hpfm.cusz.lock.occupied", key);
        }
    }

    /**
     * 释放锁
     */
    public static void unlock(String key) {
        // Deleting frees the key at once rather than waiting out the expiry.
        redis().delete(PREFIX + key);
    }

    private static StringRedisTemplate redis() {
        // The template bean is looked up from the application context on each call, so these
        // static methods work only once that context is available.
        return ApplicationContextHelper.getContext().getBean(StringRedisTemplate.class);
    }
}
