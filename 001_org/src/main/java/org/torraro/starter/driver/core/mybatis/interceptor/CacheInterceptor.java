/*
 * Holds a per-thread map for MyBatis query results.
 */
package org.torraro.starter.driver.core.mybatis.interceptor;

import java.util.HashMap;
import java.util.Map;

/**
 * 当前请求内 MyBatis 查询结果的线程缓存，请求结束时清理
 */
public final class CacheInterceptor {

    /**
     * withInitial gives each thread its own empty HashMap on first access; clean drops it so a
     * pooled thread starts empty.
     */
    private static final ThreadLocal<Map<String, Object>> CACHE = ThreadLocal.withInitial(HashMap::new);

    private CacheInterceptor() {
    }

    public static void clean() {
        CACHE.remove();
    }
}
