/*
 * A scan implementation for one kind of Redis connection. support says whether it can serve a
 * given connection. The four methods mirror the SCAN, SSCAN, HSCAN and ZSCAN calls with the same
 * parameters.
 */
package org.torraro.core.redis.scan;

import java.util.Map;
import java.util.Set;

import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.lang.NonNull;

/**
 * 针对某类连接的 scan 实现，由 {@link ScanOperations} 按连接选用
 *
 */
public interface ScanOperationsSupport {

	/**
	 * 是否支持该连接
	 *
	 * @param connection redis连接
	 * @return true 支持
	 */
	boolean support(@NonNull RedisConnection connection);

	Set<byte[]> scan(@NonNull RedisConnection connection, String pattern, Integer count);

	Set<byte[]> sScan(@NonNull RedisConnection connection, byte[] key, String pattern, Integer count);

	Map<byte[], byte[]> hScan(@NonNull RedisConnection connection, byte[] key, String pattern, Integer count);

	Map<byte[], Double> zScan(@NonNull RedisConnection connection, byte[] key, String pattern, Integer count);
}
