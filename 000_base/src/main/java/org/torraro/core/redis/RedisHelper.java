/*
 * Runs Redis string, hash, set and list commands on whichever database the calling thread selected
 * through RedisDatabaseThreadLocal. Each command first calls getRedisTemplate(), which returns the
 * injected default template when no index is set. Otherwise it returns a per-index template that
 * is built once and cached. Per-index templates get their own Lettuce connection factory, copied
 * from the default factory's standalone or sentinel settings. Those factories are tracked so that
 * destroy can close them when the bean is disposed.
 */
package org.torraro.core.redis;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.connection.RedisSentinelConfiguration;
import org.springframework.data.redis.connection.RedisStandaloneConfiguration;
import org.springframework.data.redis.connection.lettuce.LettuceConnectionFactory;
import org.springframework.data.redis.core.HashOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * Redis 操作帮助类，操作落在当前线程所选的库（{@link RedisDatabaseThreadLocal}），未选库时用默认库
 */
public class RedisHelper implements DisposableBean {

    private final RedisTemplate<String, String> redisTemplate;

    /**
     * Cache keyed by database index. An index may map back to the default template when no
     * separate connection can or need be made.
     */
    private final Map<Integer, RedisTemplate<String, String>> databaseTemplates = new ConcurrentHashMap<>();

    /**
     * Holds only the factories that createTemplate built. destroy therefore closes these and
     * leaves the default factory, which this class did not create, alone.
     */
    private final java.util.List<LettuceConnectionFactory> databaseFactories = new java.util.concurrent.CopyOnWriteArrayList<>();

    public RedisHelper(RedisTemplate<String, String> redisTemplate) {
        this.redisTemplate = redisTemplate;
    }

    /**
     * @return 当前线程所选库的模板
     */
    public RedisTemplate<String, String> getRedisTemplate() {
        // A null index means no database was selected on this thread, so commands use the default
        // template's database.
        Integer db = RedisDatabaseThreadLocal.get();
        if (db == null) {
            return redisTemplate;
        }
        return getRedisTemplate(db);
    }

    /**
     * @return 指定库的模板
     */
    public RedisTemplate<String, String> getRedisTemplate(int db) {
        // ConcurrentHashMap.computeIfAbsent runs createTemplate at most once per index, even when
        // several threads ask for the same new index at the same time. This keeps duplicate
        // connection factories from piling up.
        return databaseTemplates.computeIfAbsent(db, this::createTemplate);
    }

    public Integer getCurrentDatabase() {
        return RedisDatabaseThreadLocal.get();
    }

    public void setCurrentDatabase(int db) {
        RedisDatabaseThreadLocal.set(db);
    }

    public void clearCurrentDatabase() {
        RedisDatabaseThreadLocal.clear();
    }

    /**
     * 获取 hash 的全部字段与值
     */
    public Map<String, String> hshGetAll(String key) {
        // Assigning to a typed HashOperations narrows the template's Object hash key and value
        // types to String for the caller.
        HashOperations<String, String, String> operations = getRedisTemplate().opsForHash();
        return operations.entries(key);
    }

    public Boolean hshHasKey(String key, String hashKey) {
        return getRedisTemplate().opsForHash().hasKey(key, hashKey);
    }

    public String hshGet(String key, String hashKey) {
        HashOperations<String, String, String> operations = getRedisTemplate().opsForHash();
        return operations.get(key, hashKey);
    }

    public String strGet(String key) {
        return getRedisTemplate().opsForValue().get(key);
    }

    public void strSet(String key, String value, long expire, java.util.concurrent.TimeUnit timeUnit) {
        getRedisTemplate().opsForValue().set(key, value, expire, timeUnit);
    }

    public Boolean hasKey(String key) {
        return getRedisTemplate().hasKey(key);
    }

    public Boolean delKey(String key) {
        return getRedisTemplate().delete(key);
    }

    public java.util.Set<String> setMembers(String key) {
        return getRedisTemplate().opsForSet().members(key);
    }

    public Long strIncrement(String key, long delta) {
        return getRedisTemplate().opsForValue().increment(key, delta);
    }

    public void strSet(String key, String value) {
        getRedisTemplate().opsForValue().set(key, value);
    }

    public Long setAdd(String key, String... values) {
        return getRedisTemplate().opsForSet().add(key, values);
    }

    public Boolean setIsmember(String key, String value) {
        return getRedisTemplate().opsForSet().isMember(key, value);
    }

    /**
     * 设置过期时间(秒)
     */
    public Boolean setExpire(String key, long expire) {
        return getRedisTemplate().expire(key, expire, java.util.concurrent.TimeUnit.SECONDS);
    }

    public Long lstRightPush(String key, String value) {
        return getRedisTemplate().opsForList().rightPush(key, value);
    }

    /**
     * 按模式扫描 set 成员
     */
    public java.util.Set<String> sScan(String key, String pattern, int count) {
        // A HashSet is used because a Redis SCAN may return the same member more than once, and
        // the set removes the duplicates.
        java.util.Set<String> members = new java.util.HashSet<>();
        org.springframework.data.redis.core.ScanOptions options = org.springframework.data.redis.core.ScanOptions.scanOptions()
                .match(pattern).count(count).build();
        // count is only a per-round hint to Redis, not a limit; the cursor keeps fetching until
        // the whole set is scanned. Try-with-resources closes the cursor even if iteration throws.
        try (org.springframework.data.redis.core.Cursor<String> cursor = getRedisTemplate().opsForSet().scan(key, options)) {
            cursor.forEachRemaining(members::add);
        }
        return members;
    }

    /**
     * 以默认模板的单机或哨兵连接配置建立指定库的模板；集群或非 Lettuce 连接只有默认库
     */
    private RedisTemplate<String, String> createTemplate(int db) {
        RedisConnectionFactory factory = redisTemplate.getRequiredConnectionFactory();
        // Without a Lettuce factory the settings cannot be copied. Every index then gets the
        // default template, so commands run on its database whatever index was asked for.
        if (!(factory instanceof LettuceConnectionFactory)) {
            return redisTemplate;
        }
        LettuceConnectionFactory base = (LettuceConnectionFactory) factory;
        // A cluster has no selectable databases, and asking for the default factory's own index
        // (for example 0 when the base uses 0) needs no second connection. Both cases reuse the
        // default template.
        if (base.isClusterAware() || base.getDatabase() == db) {
            return redisTemplate;
        }
        LettuceConnectionFactory databaseFactory;
        if (base.isRedisSentinelAware()) {
            RedisSentinelConfiguration sentinel = base.getSentinelConfiguration();
            // A new sentinel configuration copies the master name, sentinel nodes and both
            // passwords but sets its own index. This leaves the base factory's configuration
            // unchanged.
            RedisSentinelConfiguration configuration = new RedisSentinelConfiguration();
            configuration.setMaster(sentinel.getMaster());
            configuration.setSentinels(sentinel.getSentinels());
            configuration.setUsername(sentinel.getUsername());
            configuration.setPassword(sentinel.getPassword());
            configuration.setSentinelPassword(sentinel.getSentinelPassword());
            configuration.setDatabase(db);
            databaseFactory = new LettuceConnectionFactory(configuration, base.getClientConfiguration());
        } else {
            RedisStandaloneConfiguration standalone = base.getStandaloneConfiguration();
            RedisStandaloneConfiguration configuration = new RedisStandaloneConfiguration(standalone.getHostName(), standalone.getPort());
            configuration.setUsername(standalone.getUsername());
            configuration.setPassword(standalone.getPassword());
            configuration.setDatabase(db);
            databaseFactory = new LettuceConnectionFactory(configuration, base.getClientConfiguration());
        }
        // The factory must be initialised before the template is built on it, and the template is
        // initialised in turn before it is returned for use.
        databaseFactory.afterPropertiesSet();
        // The factory is recorded before it is used so that destroy can close it later.
        databaseFactories.add(databaseFactory);
        StringRedisTemplate template = new StringRedisTemplate(databaseFactory);
        template.afterPropertiesSet();
        return template;
    }

    /**
     * 关闭为其他库建立的连接
     */
    @Override
    public void destroy() {
        databaseFactories.forEach(LettuceConnectionFactory::destroy);
    }
}
