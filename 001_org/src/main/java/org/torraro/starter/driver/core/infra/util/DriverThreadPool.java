/*
 * Lazily creates one shared executor for driver async work on the first getExecutor call.
 */
package org.torraro.starter.driver.core.infra.util;

import java.util.concurrent.ExecutorService;

import org.torraro.core.util.CommonExecutor;

/**
 * 驱动异步操作线程池
 *
 */
public final class DriverThreadPool {

	private static volatile ExecutorService executorService;

	public static ExecutorService getExecutor() {
		// Double-checked locking; the volatile field makes the published executor visible to other
		// threads.
		if (executorService == null) {
			synchronized (DriverThreadPool.class) {
				if (executorService == null) {
					executorService = CommonExecutor.buildThreadFirstExecutor("driver-thread-pool");
				}
			}
		}
		return executorService;
	}
}
