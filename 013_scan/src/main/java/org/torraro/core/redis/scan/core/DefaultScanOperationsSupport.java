/*
 * Runs SCAN, SSCAN, HSCAN and ZSCAN through the Spring Data RedisConnection cursor API and drains
 * each cursor into a HashSet or HashMap. Because support() accepts every connection, this class
 * works as the catch-all fallback. Each method builds ScanOptions from the same pattern and count.
 * The count is a hint for each round trip, not a limit on the total, because the cursor keeps
 * fetching batches until the server reports completion.
 */
package org.torraro.core.redis.scan.core;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.torraro.core.redis.scan.ScanOperationsSupport;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.connection.RedisZSetCommands;
import org.springframework.data.redis.core.Cursor;
import org.springframework.data.redis.core.ScanOptions;
import org.springframework.lang.NonNull;

/**
 * 默认redis sacn实现
 *
 */
public class DefaultScanOperationsSupport implements ScanOperationsSupport {

	/**
	 * Always true, so every connection type is handled by the generic cursor calls.
	 */
	@Override
	public boolean support(@NonNull RedisConnection connection) {
		return true;
	}

	@Override
	public Set<byte[]> scan(@NonNull RedisConnection connection, String pattern, Integer count) {
		Set<byte[]> results = new HashSet<>();

		Cursor<byte[]> cursor = connection.scan(ScanOptions.scanOptions()
				.match(pattern)
				.count(count)
				.build());

		// Iterating the cursor issues further SCAN calls as each batch runs out, so the loop
		// collects the full match set, however many round trips that takes.
		while (cursor.hasNext()) {
			results.add(cursor.next());
		}

		return results;
	}

	@Override
	public Set<byte[]> sScan(@NonNull RedisConnection connection, byte[] key, String pattern, Integer count) {
		Set<byte[]> results = new HashSet<>();

		Cursor<byte[]> cursor = connection.sScan(key, ScanOptions.scanOptions()
				.match(pattern)
				.count(count)
				.build());

		// Same draining pattern as scan, applied to the members of the set stored at key.
		while (cursor.hasNext()) {
			results.add(cursor.next());
		}

		return results;
	}

	@Override
	public Map<byte[], byte[]> hScan(@NonNull RedisConnection connection, byte[] key, String pattern, Integer count) {
		Map<byte[], byte[]> results = new HashMap<>();
		Cursor<Map.Entry<byte[], byte[]>> cursor = connection.hScan(key, ScanOptions.scanOptions()
				.match(pattern)
				.count(count)
				.build());

		// Each hash field becomes a map key with its value as the map value.
		while (cursor.hasNext()) {
			Map.Entry<byte[], byte[]> entry = cursor.next();
			results.put(entry.getKey(), entry.getValue());
		}
		return results;
	}

	@Override
	public Map<byte[], Double> zScan(@NonNull RedisConnection connection, byte[] key, String pattern, Integer count) {
		Map<byte[], Double> results = new HashMap<>();

		Cursor<RedisZSetCommands.Tuple> cursor = connection.zScan(key, ScanOptions.scanOptions()
				.match(pattern)
				.count(count)
				.build());

		while (cursor.hasNext()) {
			RedisZSetCommands.Tuple tuple = cursor.next();
			// The sorted-set member becomes the map key and its score the value.
			results.put(tuple.getValue(), tuple.getScore());
		}
		return results;
	}

}
