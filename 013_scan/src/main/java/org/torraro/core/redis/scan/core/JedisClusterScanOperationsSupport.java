/*
 * Scans a Jedis-backed Redis cluster by running the cursor loop on each master node in parallel
 * and concatenating the results from each node. clusterNodeStream borrows one Jedis per node from
 * the cluster's pools and keeps only non-replica nodes. clusterExecute runs the loop for each of
 * those nodes on a CompletableFuture, closes the Jedis afterwards and joins all the futures. Key
 * scans use every master. SSCAN, HSCAN and ZSCAN are wrapped by ownerOnly, so a master that does
 * not own the key stops at its first redirect reply.
 */
package org.torraro.core.redis.scan.core;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiFunction;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections4.CollectionUtils;
import org.torraro.core.redis.scan.ScanOperationsSupport;
import org.springframework.data.redis.connection.DecoratedRedisConnection;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.connection.jedis.JedisClusterConnection;
import org.springframework.lang.NonNull;
import org.springframework.util.Assert;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.ScanParams;
import redis.clients.jedis.ScanResult;
import redis.clients.jedis.Tuple;
import redis.clients.jedis.exceptions.JedisMovedDataException;

/**
 * Redis Jedis集群客户端的scan操作实现
 *
 */
public class JedisClusterScanOperationsSupport implements ScanOperationsSupport {

	private static final Charset CHARSET = Charset.forName("UTF-8");
	/**
	 * The start and end cursors are both "0". This works because clusterExecute uses a do-while,
	 * which makes one call before it compares against CURSOR_FINISHED.
	 */
	private static final byte[] CURSOR_INITIAL = "0".getBytes(CHARSET);
	private static final byte[] CURSOR_FINISHED = "0".getBytes(CHARSET);

	/**
	 * One scan step: given a node connection and the current cursor, it returns one batch plus the
	 * next cursor, or null to end that node's loop.
	 */
	interface Executor<R> extends BiFunction<Jedis, byte[], ScanResult<R>> {
	}

	@Override
	public boolean support(@NonNull RedisConnection connection) {
		if (connection instanceof DecoratedRedisConnection) {
			connection = ((DecoratedRedisConnection) connection).getDelegate();
		}
		return connection instanceof JedisClusterConnection;
	}

	@Override
	public Set<byte[]> scan(@NonNull RedisConnection connection, String pattern, Integer count) {
		JedisClusterConnection clusterConnection = assertJedisClusterConnection(connection);

		ScanParams scanParams = new ScanParams().match(pattern).count(count);

		// There is no ownerOnly wrapper here, because each master answers SCAN for its own slots
		// and every node's keys are kept.
		return new HashSet<>(clusterExecute(clusterConnection, (jedis, cursor) -> jedis.scan(cursor, scanParams)));
	}

	@Override
	public Set<byte[]> sScan(@NonNull RedisConnection connection, byte[] key, String pattern, Integer count) {
		JedisClusterConnection clusterConnection = assertJedisClusterConnection(connection);

		ScanParams scanParams = new ScanParams().match(pattern).count(count);

		return new HashSet<>(clusterExecute(clusterConnection, ownerOnly((jedis, cursor) -> jedis.sscan(key, cursor, scanParams))));
	}

	@Override
	public Map<byte[], byte[]> hScan(@NonNull RedisConnection connection, byte[] key, String pattern, Integer count) {
		JedisClusterConnection clusterConnection = assertJedisClusterConnection(connection);

		ScanParams scanParams = new ScanParams().match(pattern).count(count);
		return clusterExecute(clusterConnection, ownerOnly((jedis, cursor) -> jedis.hscan(key, cursor, scanParams))).stream()
				.collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
	}

	@Override
	public Map<byte[], Double> zScan(@NonNull RedisConnection connection, byte[] key, String pattern, Integer count) {
		JedisClusterConnection clusterConnection = assertJedisClusterConnection(connection);

		ScanParams scanParams = new ScanParams().match(pattern).count(count);
		return clusterExecute(clusterConnection, ownerOnly((jedis, cursor) -> jedis.zscan(key, cursor, scanParams))).stream()
				.collect(Collectors.toMap(Tuple::getBinaryElement, Tuple::getScore));
	}

	/**
	 * 使用多线程的方式 scan 多个集群节点并合并结果
	 *
	 * @param connection 集群链接
	 * @param executor   执行器
	 * @param <R>        结果类型
	 * @return R
	 */
	public <R> List<R> clusterExecute(@NonNull JedisClusterConnection connection, @NonNull Executor<R> executor) {
		// The node stream is lazy, so borrowing from the pools and the replica filter run while
		// this map collects. Each future runs on the common ForkJoinPool, because supplyAsync is
		// given no executor.
		List<CompletableFuture<List<R>>> futures = clusterNodeStream(connection).map(jedis -> CompletableFuture.supplyAsync(() -> {
			try {
				List<R> result = new ArrayList<>();
				byte[] scanCursor = CURSOR_INITIAL;
				do {
					ScanResult<R> scanResult = executor.apply(jedis, scanCursor);
					// A null result, as ownerOnly produces on a redirect, ends this node's loop
					// without adding anything.
					if (Objects.isNull(scanResult)) {
						scanCursor = CURSOR_FINISHED;
					} else {
						List<R> templateResult = scanResult.getResult();
						if (CollectionUtils.isNotEmpty(templateResult)) {
							result.addAll(templateResult);
						}
						// Example: a node that answers cursor 17 with 10 keys has them added, and
						// the loop goes on with 17. A later reply with cursor 0 ends the loop.
						scanCursor = scanResult.getCursorAsBytes();
					}
				} while (!Arrays.equals(CURSOR_FINISHED, scanCursor));
				return result;
			} finally {
				jedis.close();
			}
		})).collect(Collectors.toList());

		// join blocks until each node finishes and rethrows a node's exception wrapped in a
		// CompletionException. Otherwise the lists are appended in node order, so masters
		// returning 4, 0 and 6 entries give one list of 10.
		return futures.stream().map(CompletableFuture::join).reduce(new ArrayList<>(), (all, node) -> {
			all.addAll(node);
			return all;
		});
	}

	/**
	 * 获取集群节点列表
	 *
	 * @param connection redis Jedis 集群
	 * @return jedis stream
	 */
	@NonNull
	protected Stream<Jedis> clusterNodeStream(@NonNull JedisClusterConnection connection) {
		Map<String, JedisPool> clusterNodes = connection.getNativeConnection().getClusterNodes();

		// getResource borrows a connection for every node, replicas included. The filter closes
		// each one it rejects, and also closes it when nodeMatch throws, so only the kept
		// connections stay open for clusterExecute to close.
		return clusterNodes.values().stream().map(JedisPool::getResource).filter(jedis -> {
			boolean match = false;
			try {
				match = nodeMatch(jedis);
			} finally {
				if (!match) {
					jedis.close();
				}
			}
			return match;
		});
	}

	@NonNull
	private JedisClusterConnection assertJedisClusterConnection(@NonNull RedisConnection connection) {
		if (connection instanceof DecoratedRedisConnection) {
			connection = ((DecoratedRedisConnection) connection).getDelegate();
		}
		// Any other connection type fails here with an IllegalArgumentException that carries this
		// message key.
		Assert.isTrue(connection instanceof JedisClusterConnection, "error.data_invalid");
		return (JedisClusterConnection) connection;
	}

	private boolean nodeMatch(@NonNull Jedis jedis) {
		// 过滤出从节点
		return !jedis.info("replication").contains("role:slave");
	}

	/**
	 * Ends a node's scan on a moved reply, since only the master owning the key's slot holds it.
	 */
	private <R> Executor<R> ownerOnly(@NonNull Executor<R> executor) {
		return (jedis, cursor) -> {
			try {
				return executor.apply(jedis, cursor);
			} catch (JedisMovedDataException e) {
				return null;
			}
		};
	}
}
