/*
 * Holds a Redis database index per thread. RedisHelper reads it before each operation, and clear
 * removes it so that a pooled thread goes back to the default database.
 */
package org.torraro.core.redis;

/**
 * Redis 库序号的线程变量，设置后当前线程的 Redis 操作使用该库
 */
public class RedisDatabaseThreadLocal {

    private static final ThreadLocal<Integer> THREAD_DB = new ThreadLocal<>();

    private RedisDatabaseThreadLocal() {
    }

    public static void set(int db) {
        THREAD_DB.set(db);
    }

    public static Integer get() {
        return THREAD_DB.get();
    }

    public static void clear() {
        THREAD_DB.remove();
    }
}
