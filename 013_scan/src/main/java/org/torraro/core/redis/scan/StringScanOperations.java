/*
 * Wraps the byte-level ScanOperations so callers pass and get strings. Each method runs inside a
 * RedisCallback on the template from getRedisTemplate, encodes the key as UTF-8 and decodes the
 * results as UTF-8. Subclasses override getRedisTemplate to choose another template.
 */
package org.torraro.core.redis.scan;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * 以字符串读写的 scan 工具，连接取自 StringRedisTemplate
 *
 */
public class StringScanOperations {

	@Autowired
	private ScanOperations scanOperations;
	/**
	 * Optional. Without a StringRedisTemplate, getRedisTemplate returns null, so a subclass must
	 * supply the template.
	 */
	@Autowired(required = false)
	private StringRedisTemplate stringRedisTemplate;

	protected RedisTemplate<String, String> getRedisTemplate() {
		return stringRedisTemplate;
	}

	public Set<String> scan(String pattern, Integer count) {
		// Results are gathered into a set, so the order in which the scan found them is not kept.
		return getRedisTemplate().execute((RedisCallback<Set<String>>) connection ->
				scanOperations.scan(connection, pattern, count).stream().map(StringScanOperations::str).collect(Collectors.toSet()));
	}

	public Set<String> sScan(String key, String pattern, Integer count) {
		return getRedisTemplate().execute((RedisCallback<Set<String>>) connection ->
				scanOperations.sScan(connection, bytes(key), pattern, count).stream().map(StringScanOperations::str).collect(Collectors.toSet()));
	}

	public Map<String, String> hScan(String key, String pattern, Integer count) {
		return getRedisTemplate().execute((RedisCallback<Map<String, String>>) connection -> {
			// A LinkedHashMap keeps the iteration order of the map the scan returned.
			Map<String, String> result = new LinkedHashMap<>();
			scanOperations.hScan(connection, bytes(key), pattern, count).forEach((k, v) -> result.put(str(k), str(v)));
			return result;
		});
	}

	public Map<String, Double> zScan(String key, String pattern, Integer count) {
		return getRedisTemplate().execute((RedisCallback<Map<String, Double>>) connection -> {
			Map<String, Double> result = new LinkedHashMap<>();
			scanOperations.zScan(connection, bytes(key), pattern, count).forEach((k, v) -> result.put(str(k), v));
			return result;
		});
	}

	private static String str(byte[] bytes) {
		return new String(bytes, StandardCharsets.UTF_8);
	}

	/**
	 * A null key throws here before any Redis call is made.
	 */
	private static byte[] bytes(String str) {
		return str.getBytes(StandardCharsets.UTF_8);
	}
}
