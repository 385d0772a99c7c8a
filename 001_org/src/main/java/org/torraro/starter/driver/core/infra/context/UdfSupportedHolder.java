/*
 * Process-wide map from a data-source key to whether it supports UDFs, shared across threads
 * through a ConcurrentHashMap. get returns null for a key never set, which differs from false.
 */
package org.torraro.starter.driver.core.infra.context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 记录数据源支持的dws数据库是否支持sql自定义函数
 *
 */
public final class UdfSupportedHolder {

    private static final Logger log = LoggerFactory.getLogger(UdfSupportedHolder.class);
    private static final Map<String, Boolean> SUPPORTED_UDF = new ConcurrentHashMap<>();

    public static void set(String key, boolean supported) {
        log.debug("datasource [{}], supported udf: {}", key, supported);
        SUPPORTED_UDF.put(key, supported);
    }

    public static Boolean get(String key) {
        return SUPPORTED_UDF.get(key);
    }

    /**
     * Removes every key containing keyLike, so "ds1" also removes "ds10"; removing while iterating
     * is allowed since ConcurrentHashMap iterators are weakly consistent, and a null keyLike
     * throws NullPointerException.
     */
    public static void remove(String keyLike) {
        SUPPORTED_UDF.keySet().forEach(key -> {
            if (key.contains(keyLike)) {
                SUPPORTED_UDF.remove(key);
            }
        });
    }

}
