/*
 * Scans a Lettuce-backed Redis cluster through Spring Data's ClusterCommandExecutor, which runs a
 * callback asynchronously on a list of nodes and gathers their results. Each public scan method
 * gives clusterExecute four pieces: the command step, a supplier of an empty result, a mapper from
 * one cursor page to a partial result, and a combiner. Key scans target every master returned by
 * clusterNodes. SSCAN, HSCAN and ZSCAN target only the node that clusterGetNodeForKey picks for
 * the key. The same combiner merges pages within a node and then merges the results across nodes.
 */
package org.torraro.core.redis.scan.core;

import io.lettuce.core.MapScanCursor;
import io.lettuce.core.ScanArgs;
import io.lettuce.core.ScanCursor;
import io.lettuce.core.ScoredValue;
import io.lettuce.core.Value;
import io.lettuce.core.cluster.api.sync.RedisClusterCommands;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.torraro.core.redis.scan.ScanOperationsSupport;
import org.springframework.data.redis.connection.ClusterCommandExecutor;
import org.springframework.data.redis.connection.DecoratedRedisConnection;
import org.springframework.data.redis.connection.RedisClusterNode;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.connection.lettuce.LettuceClusterConnection;
import org.springframework.lang.NonNull;
import org.springframework.util.Assert;

/**
 * Redis Lettuce 集群client的scan操作实现
 *
 */
public class LettuceClusterScanOperationsSupport implements ScanOperationsSupport {

	/**
	 * One scan step: it sends the command with the given cursor and returns the page, which also
	 * serves as the next cursor. A null return ends the node's loop.
	 */
	interface Executor<S> extends BiFunction<RedisClusterCommands<byte[], byte[]>, ScanCursor, S> {
	}

	@Override
	public boolean support(@NonNull RedisConnection connection) {
		if (connection instanceof DecoratedRedisConnection) {
			connection = ((DecoratedRedisConnection) connection).getDelegate();
		}
		return connection instanceof LettuceClusterConnection;
	}

	@Override
	public Set<byte[]> scan(@NonNull RedisConnection connection, String pattern, Integer count) {
		LettuceClusterConnection clusterConnection = assertLettuceClusterConnection(connection);

		// lettuce 使用 mathes 而不是 match
		ScanArgs scanArgs = ScanArgs.Builder.matches(pattern).limit(count);

		return clusterExecute(clusterConnection, (commands, cursor) -> commands.scan(cursor, scanArgs),
				HashSet::new,
				keyCursor -> new HashSet<>(keyCursor.getKeys()),
				(result, nodeResult) -> {
					result.addAll(nodeResult);
					return result;
				});
	}

	@Override
	public Set<byte[]> sScan(@NonNull RedisConnection connection, byte[] key, String pattern, Integer count) {
		LettuceClusterConnection clusterConnection = assertLettuceClusterConnection(connection);

		ScanArgs scanArgs = ScanArgs.Builder.matches(pattern).limit(count);

		return clusterExecute(clusterConnection, (commands, cursor) -> commands.sscan(key, cursor, scanArgs),
				HashSet::new,
				valueCursor -> new HashSet<>(valueCursor.getValues()),
				(result, nodeResult) -> {
					result.addAll(nodeResult);
					return result;
				}, Collections.singletonList(clusterConnection.clusterGetNodeForKey(key)));
	}

	@Override
	public Map<byte[], byte[]> hScan(@NonNull RedisConnection connection, byte[] key, String pattern, Integer count) {
		LettuceClusterConnection clusterConnection = assertLettuceClusterConnection(connection);

		ScanArgs scanArgs = ScanArgs.Builder.matches(pattern).limit(count);

		return clusterExecute(clusterConnection, (commands, cursor) -> commands.hscan(key, cursor, scanArgs),
				HashMap::new,
				MapScanCursor::getMap,
				(result, nodeResult) -> {
					result.putAll(nodeResult);
					return result;
				}, Collections.singletonList(clusterConnection.clusterGetNodeForKey(key)));
	}

	@Override
	public Map<byte[], Double> zScan(@NonNull RedisConnection connection, byte[] key, String pattern, Integer count) {
		LettuceClusterConnection clusterConnection = assertLettuceClusterConnection(connection);

		ScanArgs scanArgs = ScanArgs.Builder.matches(pattern).limit(count);

		return clusterExecute(clusterConnection, (commands, cursor) -> commands.zscan(key, cursor, scanArgs),
				HashMap::new,
				scoredCursor -> Optional.ofNullable(scoredCursor.getValues())
						.map(values -> values.stream().collect(Collectors.toMap(Value::getValue, ScoredValue::getScore)))
						.orElse(Collections.emptyMap()),
				(result, nodeResult) -> {
					result.putAll(nodeResult);
					return result;
				}, Collections.singletonList(clusterConnection.clusterGetNodeForKey(key)));
	}

	/**
	 * 使用多线程的方式 scan 多个集群节点并合并结果
	 *
	 * @param connection      集群链接
	 * @param executor        执行器
	 * @param initSupplier    结果初始值提供器
	 * @param resultMapper    结果映射函数
	 * @param resultCombiner  结果合并函数
	 * @param <S>             执行结果
	 * @param <R>             返回数据
	 * @return R
	 */
	public <S extends ScanCursor, R> R clusterExecute(@NonNull LettuceClusterConnection connection,
													  @NonNull Executor<S> executor,
													  @NonNull Supplier<R> initSupplier,
													  @NonNull Function<S, R> resultMapper,
													  @NonNull BiFunction<R, R, R> resultCombiner) {
		// Uses every master as the node list, which is what a key scan needs.
		return clusterExecute(connection, executor, initSupplier, resultMapper, resultCombiner, clusterNodes(connection));
	}

	private <S extends ScanCursor, R> R clusterExecute(@NonNull LettuceClusterConnection connection,
													  @NonNull Executor<S> executor,
													  @NonNull Supplier<R> initSupplier,
													  @NonNull Function<S, R> resultMapper,
													  @NonNull BiFunction<R, R, R> resultCombiner,
													  @NonNull List<RedisClusterNode> nodes) {
		// The callback runs separately on each node with its own result and cursor, so the nodes
		// share no state during the scan.
		ClusterCommandExecutor.MultiNodeResult<R> multiNodeResult = connection.getClusterCommandExecutor()
				.executeCommandAsyncOnNodes((ClusterCommandExecutor.ClusterCommandCallback<RedisClusterCommands<byte[], byte[]>, R>) commands -> {

			// 创建结果
			R result = initSupplier.get();

			// Starting from INITIAL, each reply is fed back as the next cursor until the server
			// marks it finished. The do-while makes sure the first call always happens.
			ScanCursor scanCursor = ScanCursor.INITIAL;
			do {
				// 执行命令获取返回值
				S commandCursor = executor.apply(commands, scanCursor);
				if (Objects.isNull(commandCursor)) {
					scanCursor = ScanCursor.FINISHED;
				} else {
					// 把返回值映射为自己想要的类型
					R templateResult = resultMapper.apply(commandCursor);
					// A null mapped page is skipped rather than passed to the combiner.
					if (Objects.nonNull(templateResult)) {
						// 合并结果
						result = resultCombiner.apply(result, templateResult);
					}
					scanCursor = commandCursor;
				}
			} while (!scanCursor.isFinished());
			return result;
		}, nodes);

		// 结果集合
		R result = initSupplier.get();

		// 各节点执行返回值
		List<R> executeResults = multiNodeResult.resultsAsList();
		for (R executeResult : executeResults) {
			// 合并结果
			result = resultCombiner.apply(result, executeResult);
		}
		return result;
	}

	/**
	 * 集群节点
	 *
	 * @param connection 集群
	 * @return redis 集群节点
	 */
	@NonNull
	protected List<RedisClusterNode> clusterNodes(@NonNull LettuceClusterConnection connection) {
		// Every node returned here is scanned. Only master nodes are returned.
		return connection.clusterGetNodes().stream().filter(RedisClusterNode::isMaster).collect(Collectors.toList());
	}

	@NonNull
	private LettuceClusterConnection assertLettuceClusterConnection(@NonNull RedisConnection connection) {
		// Unwrap a decorating connection first, so that a wrapped Lettuce cluster connection is
		// still accepted.
		if (connection instanceof DecoratedRedisConnection) {
			connection = ((DecoratedRedisConnection) connection).getDelegate();
		}
		// Any other connection type fails with an IllegalArgumentException that carries this
		// message key.
		Assert.isTrue(connection instanceof LettuceClusterConnection, "error.data_invalid");
		return (LettuceClusterConnection) connection;
	}
}
