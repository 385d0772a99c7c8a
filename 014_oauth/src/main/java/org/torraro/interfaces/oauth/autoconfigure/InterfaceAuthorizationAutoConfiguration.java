/*
 * Sets up Spring for the module: it scans the org.torraro.interfaces.oauth package for components,
 * turns on Spring caching, and lists each cache's size limit and time-to-live as enum constants.
 */
package org.torraro.interfaces.oauth.autoconfigure;

import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * 接口权限认证自定义配置
 *
 */
@Configuration
@EnableCaching
@ComponentScan(basePackages = "org.torraro.interfaces.oauth")
public class InterfaceAuthorizationAutoConfiguration {
	public static final int DEFAULT_MAXIMUM_SIZE = 10000;
	public static final int DEFAULT_TTL = 600;

	/**
	 * caffeine缓存初始化容器类
	 */
	public enum CaffeineCacheConfigContainer {
		/**
		 * 接口授权相关信息缓存，24小时过期
		 */
		ACCESS_TOKEN(86400, 50000),
		;

		private int maximumSize = DEFAULT_MAXIMUM_SIZE;
		private int ttl = DEFAULT_TTL;

		/**
		 * Takes ttl first and maximumSize second, so ACCESS_TOKEN(86400, 50000) gives 86400
		 * seconds (24 hours) and 50000 entries. This overrides both field defaults.
		 */
		CaffeineCacheConfigContainer(int ttl, int maximumSize) {
			this.ttl = ttl;
			this.maximumSize = maximumSize;
		}

		public int getMaximumSize() {
			return maximumSize;
		}

		public int getTtl() {
			return ttl;
		}
	}

}
