/*
 * Routes each scan call to the first ScanOperationsSupport that accepts the given connection, so
 * one entry point serves both standalone and cluster connections. Spring injects every
 * ScanOperationsSupport bean into the list. findSupport walks that list in order and, when none
 * matches, falls back to a DefaultScanOperationsSupport or to whatever setDefaultSupport
 * installed. The four scan methods do nothing beyond this lookup and pass their arguments through
 * unchanged.
 */
package org.torraro.core.redis.scan.core;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.torraro.core.redis.scan.ScanOperations;
import org.torraro.core.redis.scan.ScanOperationsSupport;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.lang.NonNull;

/**
 * 默认实现 scan 操作
 *
 */
public class DefaultScanOperations implements ScanOperations {

	/**
	 * Shared fallback instance, also restored when setDefaultSupport is given null.
	 */
	private static final ScanOperationsSupport DEFAULT_SUPPORT = new DefaultScanOperationsSupport();

	private ScanOperationsSupport defaultSupport = DEFAULT_SUPPORT;
	private List<ScanOperationsSupport> scanOperationsSupports;

	/**
	 * 覆写注入方式，强制非required
	 *
	 * @param scanOperationsSupports 实现列表
	 */
	@Autowired
	public void setScanOperationsSupports(
			@Autowired(required = false) List<ScanOperationsSupport> scanOperationsSupports) {
		// With required=false the context can start without support beans. The null is turned into
		// an empty list, so findSupport iterates without a check and then reaches the fallback.
		scanOperationsSupports = Optional.ofNullable(scanOperationsSupports).orElse(Collections.emptyList());
		this.scanOperationsSupports = scanOperationsSupports;
	}

	@Override
	public Set<byte[]> scan(@NonNull RedisConnection connection, String pattern, Integer count) {
		return findSupport(connection).scan(connection, pattern, count);
	}

	@Override
	public Set<byte[]> sScan(@NonNull RedisConnection connection, byte[] key, String pattern, Integer count) {
		return findSupport(connection).sScan(connection, key, pattern, count);
	}

	@Override
	public Map<byte[], byte[]> hScan(@NonNull RedisConnection connection, byte[] key, String pattern, Integer count) {
		return findSupport(connection).hScan(connection, key, pattern, count);
	}

	@Override
	public Map<byte[], Double> zScan(@NonNull RedisConnection connection, byte[] key, String pattern, Integer count) {
		return findSupport(connection).zScan(connection, key, pattern, count);
	}

	/**
	 * 设置默认借口实现
	 *
	 * @param support 接口实现
	 */
	public void setDefaultSupport(ScanOperationsSupport support) {
		this.defaultSupport = Optional.ofNullable(support).orElse(DEFAULT_SUPPORT);
	}

	/**
	 * 查找合适的实现
	 *
	 * @param connection redis连接
	 * @return scan接口具体实现
	 */
	protected ScanOperationsSupport findSupport(@NonNull RedisConnection connection) {
		// The first support whose support() accepts the connection ends the search. With both
		// Jedis and Lettuce supports registered, the one that matches the connection's class is
		// chosen.
		for (ScanOperationsSupport scanOperationsSupport : this.scanOperationsSupports) {
			if (scanOperationsSupport.support(connection)) {
				return scanOperationsSupport;
			}
		}

		return defaultSupport;
	}

}
