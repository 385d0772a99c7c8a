/*
 * Appends a JSON form of an entity to a Redis list named keyPrefix plus a key supplied by the
 * subclass. The push is skipped once the list has grown past the configured size limit. For the
 * whole call, send selects the configured database through RedisDatabaseThreadLocal and clears it
 * afterwards.
 */
package org.torraro.tracer.reporter;

import org.torraro.core.redis.RedisDatabaseThreadLocal;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.RedisTemplate;

/**
 * redis 上报发送器
 *
 */
public abstract class RedisSender<T> {
    private static final Logger LOGGER = LoggerFactory.getLogger(RedisSender.class);
    private ReporterProperties properties;
    private RedisTemplate redisTemplate;
    private int redisDb;
    private String keyPrefix;

    public RedisSender(ReporterProperties properties, RedisTemplate redisTemplate, int redisDb, String keyPrefix) {
        this.properties = properties;
        this.redisTemplate = redisTemplate;
        this.redisDb = redisDb;
        this.keyPrefix = keyPrefix;
    }

    public void send(T entity) {
        RedisDatabaseThreadLocal.set(redisDb);
        try {
            String redisKey = keyPrefix + getKey(entity);
            int limit = this.properties.getReportSizeLimit();
            // 检测进入的数据能否上报
            Long length = redisTemplate.opsForList().size(redisKey);
            // Example: with a limit of 100, a list of 100 still gets a push and reaches 101, and
            // only later entities are dropped, silently. A null size counts as room.
            if (length != null && length > limit) {
                return;
            }

            redisTemplate.opsForList().rightPush(redisKey, convertJsonString(entity));
        } finally {
            // Clearing in finally keeps the database choice from leaking into later work on the
            // same pooled thread.
            RedisDatabaseThreadLocal.clear();
        }
    }

    protected abstract String getKey(T entity);

    protected abstract String convertJsonString(T entity);
}
