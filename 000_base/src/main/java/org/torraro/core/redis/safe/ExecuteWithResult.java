package org.torraro.core.redis.safe;

/**
 * 有返回值的 Redis 操作
 */
@FunctionalInterface
public interface ExecuteWithResult<T> {

    T execute();
}
