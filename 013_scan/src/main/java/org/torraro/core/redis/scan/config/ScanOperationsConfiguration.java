/*
 * Registers the scan beans when Spring Data Redis is on the classpath: a DefaultScanOperations
 * dispatcher, a cluster scan support for each of Jedis and Lettuce that is present, and the
 * RedisHelperScanOperations and StringScanOperations beans. Every bean is
 * @ConditionalOnMissingBean, so an application bean of the same type takes its place. The two
 * cluster supports are ScanOperationsSupport beans that DefaultScanOperations receives through its
 * autowired list. The plain DefaultScanOperationsSupport is not a bean here; it serves only as
 * that dispatcher's fallback.
 */
package org.torraro.core.redis.scan.config;

import org.torraro.core.redis.scan.RedisHelperScanOperations;
import org.torraro.core.redis.scan.ScanOperations;
import org.torraro.core.redis.scan.StringScanOperations;
import org.torraro.core.redis.scan.core.DefaultScanOperations;
import org.torraro.core.redis.scan.core.JedisClusterScanOperationsSupport;
import org.torraro.core.redis.scan.core.LettuceClusterScanOperationsSupport;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 扫描工具配置
 *
 */
@Configuration
@ConditionalOnClass(name = "org.springframework.data.redis.connection.RedisConnection")
public class ScanOperationsConfiguration {

	/**
	 * Skipped if any ScanOperations bean already exists. The instance collects its supports
	 * through setter injection after construction.
	 */
	@Bean
	@ConditionalOnMissingBean(ScanOperations.class)
	public ScanOperations scanOperations() {
		return new DefaultScanOperations();
	}

	@Configuration
	public static class ClusterScanConfiguration {

		@Bean
		@ConditionalOnClass(name = "redis.clients.jedis.Jedis")
		@ConditionalOnMissingBean(JedisClusterScanOperationsSupport.class)
		public JedisClusterScanOperationsSupport jedisClusterScanOperationsSupport() {
			return new JedisClusterScanOperationsSupport();
		}

		@Bean
		@ConditionalOnClass(name = "io.lettuce.core.RedisClient")
		@ConditionalOnMissingBean(LettuceClusterScanOperationsSupport.class)
		public LettuceClusterScanOperationsSupport lettuceClusterScanOperationsSupport() {
			return new LettuceClusterScanOperationsSupport();
		}

	}

	@Configuration
	public static class ScanOperationUtilConfiguration {

		@Bean
		@ConditionalOnMissingBean(RedisHelperScanOperations.class)
		public RedisHelperScanOperations redisHelperScanOperations() {
			return new RedisHelperScanOperations();
		}

		@Bean
		@ConditionalOnMissingBean(StringScanOperations.class)
		public StringScanOperations stringScanOperations() {
			return new StringScanOperations();
		}

	}

}
