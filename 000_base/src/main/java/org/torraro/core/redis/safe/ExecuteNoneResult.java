package org.torraro.core.redis.safe;

/**
 * 无返回值的 Redis 操作
 */
@FunctionalInterface
public interface ExecuteNoneResult {

    void execute();
}
