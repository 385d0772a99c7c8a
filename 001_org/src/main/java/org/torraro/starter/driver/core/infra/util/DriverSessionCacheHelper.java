/*
 * Builds Redis cache keys for datasource method results and refreshes a cached entry under a Redis
 * lock. A key combines tenant, datasource code, the method's class, name and parameter types, and
 * an MD5 of the JSON-serialised arguments. refreshCache recomputes the value and stores it as JSON
 * under such a key.
 */
package org.torraro.starter.driver.core.infra.util;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.torraro.core.redis.RedisHelper;
import org.torraro.starter.driver.core.infra.util.lock.RedisLockHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.DigestUtils;

/**
 * session缓存helper
 *
 */
public class DriverSessionCacheHelper {

	private static final Logger log = LoggerFactory.getLogger(DriverSessionCacheHelper.class);

	public static final String KEY_FORMAT = "datasource-cache:%d:%s:%s";

	public static String getKey(Long tenantId, String datasourceCode, Method method, Object... args) {
		StringBuilder sb = new StringBuilder();
		if (args != null) {
			for (Object arg : args) {
				// Each argument adds a "-" even when null, so (null, x) and (x, null) still give
				// different strings.
				sb.append("-");
				if (arg != null) {
					sb.append(JsonUtil.toJson(arg));
				}
			}
		}
		String methodString = method.getDeclaringClass().getSimpleName() + "-" +  method.getName() + "-"
				+ Arrays.stream(method.getParameters()).map(p -> p.getType().getSimpleName()).collect(Collectors.toList());
		// With no arguments the digest part is empty: tenant 1, datasource "ds" and a
		// zero-parameter Foo.query give datasource-cache:1:ds:Foo-query-[].
		String md5Param = (sb.length() > 0 ? DigestUtils.md5DigestAsHex(sb.toString().getBytes()) : "");
		String key = methodString + md5Param;
		return String.format(KEY_FORMAT, tenantId, datasourceCode, key);
	}

	/**
	 * 刷新缓存
	 * @param redisLockHelper redis lock helper
	 * @param redisHelper     redis helper
	 * @param key             cache key
	 * @param expire          过期时间
	 * @param callable        更新缓存线程
	 * @return 结果
	 */
	public static <T> T refreshCache(RedisLockHelper redisLockHelper, RedisHelper redisHelper, String key, Long expire, Callable<T> callable) {
		// 加锁，保证同一个key同时只有一个线程执行
		String lockKey = "lock-" + key;
		return redisLockHelper.submit(lockKey, 3L, TimeUnit.SECONDS, () -> {
			T result = null;
			try {
				result = callable.call();
			} catch (Exception e) {
				log.error("execute async error", e);
			} finally {
				// The old entry is deleted whether or not the call succeeds, so a failure or null
				// result leaves the key absent rather than stale.
				redisHelper.delKey(key);
			}
			if (result != null) {
				log.debug("result refresh to cache...");
				redisHelper.strSet(key, JsonUtil.toJson(result), expire, TimeUnit.SECONDS);
			}
			return result;
		});
	}

}
