/*
 * Runs a block of Redis calls against a given database index and then puts the thread's earlier
 * selection back, even when the block throws. The no-result form wraps the operation in a lambda
 * that returns null.
 */
package org.torraro.core.redis.safe;

import org.torraro.core.redis.RedisHelper;

/**
 * 在指定库中执行 Redis 操作，结束后恢复当前线程原先的库
 */
public class SafeRedisHelper {

    private SafeRedisHelper() {
    }

    public static <T> T execute(int db, RedisHelper redisHelper, ExecuteWithResult<T> operation) {
        // The previous index is saved so that calls can nest. For example, an outer selection of 2
        // with an inner execute(5, ...) runs the inner block on 5 and leaves the thread on 2
        // afterwards.
        Integer previous = redisHelper.getCurrentDatabase();
        redisHelper.setCurrentDatabase(db);
        try {
            return operation.execute();
        } finally {
            restore(redisHelper, previous);
        }
    }

    public static void execute(int db, RedisHelper redisHelper, ExecuteNoneResult operation) {
        execute(db, redisHelper, () -> {
            operation.execute();
            return null;
        });
    }

    private static void restore(RedisHelper redisHelper, Integer previous) {
        if (previous == null) {
            redisHelper.clearCurrentDatabase();
        } else {
            redisHelper.setCurrentDatabase(previous);
        }
    }
}
