/*
 * Runs the inherited string scans through the template RedisHelper returns, instead of the
 * injected StringRedisTemplate, by overriding getRedisTemplate.
 */
package org.torraro.core.redis.scan;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;

import org.torraro.core.redis.RedisHelper;

/**
 * 经由 RedisHelper 的模板（及其当前库）执行的 scan 工具
 *
 */
public class RedisHelperScanOperations extends StringScanOperations {

	@Autowired
	private RedisHelper redisHelper;

	@Override
	protected RedisTemplate<String, String> getRedisTemplate() {
		return redisHelper.getRedisTemplate();
	}
}
