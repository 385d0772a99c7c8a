package org.torraro.core.redis.scan;

import java.util.Map;
import java.util.Set;

import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.lang.NonNull;

/**
 * redis scan 操作
 *
 */
public interface ScanOperations {

	/**
	 * SCAN：遍历匹配的key
	 */
	Set<byte[]> scan(@NonNull RedisConnection connection, String pattern, Integer count);

	/**
	 * SSCAN：遍历set中匹配的成员
	 */
	Set<byte[]> sScan(@NonNull RedisConnection connection, byte[] key, String pattern, Integer count);

	/**
	 * HSCAN：遍历hash中匹配的字段与值
	 */
	Map<byte[], byte[]> hScan(@NonNull RedisConnection connection, byte[] key, String pattern, Integer count);

	/**
	 * ZSCAN：遍历zset中匹配的成员与分数
	 */
	Map<byte[], Double> zScan(@NonNull RedisConnection connection, byte[] key, String pattern, Integer count);
}
