/*
 * When torraro.trace.redis-reporter.enable is "true", wires span reporting into Redis.
 * defaultCondition looks up a trace group ID for the current user and token and tags the span with
 * it. Only accepted spans reach AdminTracerSpanReporter, which queues them on the single Async
 * thread. There RedisSender appends their JSON to a list keyed by that group ID. The template uses
 * either a dedicated Lettuce factory, kept so destroy can release it, or the application's
 * RedisHelper connection. UserDetailsTransferFilter supplies the thread-local user and token the
 * condition reads.
 */
package org.torraro.tracer.reporter;

import com.alipay.common.tracer.core.listener.SpanReportListenerHolder;
import com.alipay.common.tracer.core.span.SofaTracerSpan;

import io.pelnetro.core.oauth.CustomUserDetails;
import io.pelnetro.core.oauth.DetailsHelper;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.pool2.impl.GenericObjectPoolConfig;
import org.torraro.core.redis.RedisDatabaseThreadLocal;
import org.torraro.core.redis.RedisHelper;
import org.torraro.core.util.JsonUtils;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.connection.RedisPassword;
import org.springframework.data.redis.connection.RedisStandaloneConfiguration;
import org.springframework.data.redis.connection.lettuce.LettuceClientConfiguration;
import org.springframework.data.redis.connection.lettuce.LettuceConnectionFactory;
import org.springframework.data.redis.connection.lettuce.LettucePoolingClientConfiguration;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.StringRedisSerializer;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * reporter 自动配置类
 *
 */
@ConditionalOnProperty(name = "torraro.trace.redis-reporter.enable", havingValue = "true")
@Configuration
@EnableConfigurationProperties(ReporterProperties.class)
public class ReporterAutoConfiguration implements DisposableBean {
    /**
     * Set only when connectionFactory builds a dedicated factory; it stays null when the shared
     * connection is used.
     */
    private LettuceConnectionFactory lettuceConnectionFactory;

    @Override
    public void destroy() {
        // The shared connection is not owned here, so only a dedicated factory is destroyed.
        // Nulling the field makes a second call do nothing.
        if (lettuceConnectionFactory != null) {
            lettuceConnectionFactory.destroy();
            lettuceConnectionFactory = null;
        }
    }

    /**
     * Starts from a default Pool and uses the configured one only when present. maxActive becomes
     * the pool's maxTotal, and maxWait is converted to milliseconds.
     */
    private GenericObjectPoolConfig genericObjectPoolConfig(ReporterProperties properties) {
        ReporterProperties.Pool pool = new ReporterProperties.Pool();
        if (properties.getLettuce().getPool() != null) {
            pool = properties.getLettuce().getPool();
        }
        GenericObjectPoolConfig poolConfig = new GenericObjectPoolConfig();
        poolConfig.setMaxIdle(pool.getMaxIdle());
        poolConfig.setMinIdle(pool.getMinIdle());
        poolConfig.setMaxTotal(pool.getMaxActive());
        poolConfig.setMaxWaitMillis(pool.getMaxWait().toMillis());

        return poolConfig;
    }

    private RedisConnectionFactory connectionFactory(ReporterProperties properties) {
        // A dedicated factory is built only for a configured host other than localhost. Otherwise
        // null makes the template use the application's connection to the reporter database.
        if (properties.getHost() != null && !"localhost".equals(properties.getHost())) {
            final RedisStandaloneConfiguration redisStandaloneConfiguration = new RedisStandaloneConfiguration();
            redisStandaloneConfiguration.setHostName(properties.getHost());
            redisStandaloneConfiguration.setDatabase(properties.getDatabase());
            if (properties.getPassword() != null) {
                redisStandaloneConfiguration.setPassword(RedisPassword.of(properties.getPassword()));
            }
            redisStandaloneConfiguration.setPort(properties.getPort());

            LettuceClientConfiguration clientConfig = LettucePoolingClientConfiguration.builder()
                    .poolConfig(genericObjectPoolConfig(properties)).build();
            LettuceConnectionFactory lettuceConnectionFactory = new LettuceConnectionFactory(redisStandaloneConfiguration, clientConfig);
            // 非容器管理的工厂，需手动初始化
            lettuceConnectionFactory.afterPropertiesSet();
            // Remembered so that destroy can close it when the context shuts down.
            this.lettuceConnectionFactory = lettuceConnectionFactory;
            return lettuceConnectionFactory;
        }
        return null;
    }

    /**
     * Every key, value and hash serializer is a string serializer, so lists hold plain JSON text
     * and defaultCondition can cast the group ID it reads to String.
     */
    @Bean(name = "tracerRedisTemplate")
    public RedisTemplate<String, String> redisTemplate(ReporterProperties properties, RedisHelper redisHelper) {
        RedisConnectionFactory connectionFactory = connectionFactory(properties);
        RedisTemplate<String, String> redisTemplate = new RedisTemplate<>();
        StringRedisSerializer stringRedisSerializer = new StringRedisSerializer();
        redisTemplate.setKeySerializer(stringRedisSerializer);
        redisTemplate.setStringSerializer(stringRedisSerializer);
        redisTemplate.setDefaultSerializer(stringRedisSerializer);
        redisTemplate.setHashKeySerializer(stringRedisSerializer);
        redisTemplate.setHashValueSerializer(stringRedisSerializer);
        redisTemplate.setValueSerializer(stringRedisSerializer);
        // redisHelper's connection to the reporter database is used only as the fallback.
        redisTemplate.setConnectionFactory(connectionFactory != null ? connectionFactory
                : redisHelper.getRedisTemplate(properties.getRedisDatabase()).getRequiredConnectionFactory());
        return redisTemplate;
    }

    /**
     * Registers the filter that fills UserDetailsHolder for each request, which defaultCondition
     * reads.
     */
    @Bean
    public UserDetailsTransferFilter userDetailsTransferFilter() {
        return new UserDetailsTransferFilter();
    }

    /**
     * Skipped when another RedisSender bean exists. Each span goes to the list named by the prefix
     * plus its traceGroupId tag, in the database given by redisDatabase.
     */
    @Bean
    @ConditionalOnMissingBean
    public RedisSender<SofaTracerSpan> restSender(ReporterProperties properties, @Qualifier("tracerRedisTemplate") RedisTemplate redisTemplate) {
        return new RedisSender<SofaTracerSpan>(properties, redisTemplate, properties.getRedisDatabase(), "hadm:trace-group:") {
            @Override
            protected String getKey(SofaTracerSpan entity) {
                // 该字段在defaultCondition中设置
                String traceGroupId = entity.getTagsWithStr().get("traceGroupId");
                // defaultCondition sets this tag before the span is reported, so a missing tag
                // means the span bypassed that condition. The exception fails only the background
                // task.
                if (traceGroupId == null) {
                    throw new IllegalStateException("Non-compliant logs.");
                }
                return traceGroupId;
            }

            @Override
            protected String convertJsonString(SofaTracerSpan entity) {
                Map<String, Object> resultMap = new HashMap<>(16);

                Map<String, Boolean> booleanMap = entity.getTagsWithBool();
                Map<String, Number> numberMap = entity.getTagsWithNumber();
                Map<String, String> stringMap = entity.getTagsWithStr();

                // Tags are merged as boolean, then number, then string, so a string tag overrides
                // a same-named tag of another type. The fixed fields below then override any tag
                // with their names; a tag named traceId, for example, is replaced by the context's
                // trace ID.
                if (!CollectionUtils.isEmpty(booleanMap)) {
                    resultMap.putAll(booleanMap);
                }

                if (!CollectionUtils.isEmpty(numberMap)) {
                    resultMap.putAll(numberMap);
                }

                if (!CollectionUtils.isEmpty(stringMap)) {
                    resultMap.putAll(stringMap);
                }
                resultMap.put("tracer.type", entity.getSofaTracer().getTracerType());
                // This is the time of serialization on the background thread, not the span's own
                // time.
                resultMap.put("timestamp", System.currentTimeMillis());
                resultMap.put("cost", entity.getDurationMicroseconds() + "ms");
                resultMap.put("traceId", entity.getSofaTracerSpanContext().getTraceId());
                resultMap.put("spanId", entity.getSofaTracerSpanContext().getSpanId());
                resultMap.put("biz.baggage", entity.getSofaTracerSpanContext().getBizBaggage());
                resultMap.put("sys.baggage", entity.getSofaTracerSpanContext().getSysBaggage());
                return JsonUtils.toJson(resultMap);
            }
        };
    }

    /**
     * Skipped when another Condition bean exists. Accepts a span only when a user and a non-empty
     * token are available and Redis holds a group ID for them.
     */
    @Bean
    @ConditionalOnMissingBean
    public ConditionalTracerSpanReporter.Condition defaultCondition(ReporterProperties properties, @Qualifier("tracerRedisTemplate") RedisTemplate redisTemplate) {
        return span -> {
            // DetailsHelper is tried first, and the holder filled by the filter is the fallback.
            CustomUserDetails customUserDetails = (null == DetailsHelper.getUserDetails()) ? UserDetailsHolder.getUser() : DetailsHelper.getUserDetails();
            String token = UserDetailsHolder.getToken();
            if (customUserDetails != null && !StringUtils.isEmpty(token)) {
                Long tenantId = customUserDetails.getTenantId();
                Long userId = customUserDetails.getUserId();
                // Example: tenant 1, user 7 and token abc give the lookup key
                // hadm:trace-group-id:1:7:abc.
                String traceGroupIdKey = tenantId + ":" + userId + ":" + token;
                String traceGroupId = null;
                try {
                    // The database switch sits inside try so that finally always resets it, even
                    // when the read throws.
                    RedisDatabaseThreadLocal.set(properties.getRedisDatabase());
                    traceGroupId = (String) redisTemplate.opsForValue().get("hadm:trace-group-id:" + traceGroupIdKey);
                    return traceGroupId != null;
                } finally {
                    // The holder is cleared after every checked span. Later spans on the same
                    // thread therefore find no token, and are rejected, until the filter sets one
                    // again.
                    UserDetailsHolder.clear();
                    RedisDatabaseThreadLocal.clear();
                    // finally runs before the result reaches the caller, so an accepted span
                    // already carries the tag when the sender builds its key.
                    if (traceGroupId != null) {
                        // 设置组ID
                        span.setTag("traceGroupId", traceGroupId);
                    }
                }
            }
            // Without a user or token the span is dropped with no Redis lookup.
            return false;
        };
    }

    /**
     * The condition runs synchronously on the reporting thread, and only accepted spans are queued
     * for the async Redis send.
     */
    @Bean
    @ConditionalOnMissingBean
    public ConditionalTracerSpanReporter conditionalTracerSpanReporter(RedisSender<SofaTracerSpan> redisSender, ConditionalTracerSpanReporter.Condition condition) {
        TracerSpanReporter innerReporter = new AdminTracerSpanReporter(redisSender);
        ConditionalTracerSpanReporter reporter = new ConditionalTracerSpanReporter(innerReporter, condition);
        // finished spans reach the reporter through the tracer's listener holder
        SpanReportListenerHolder.addSpanReportListener(reporter);
        return reporter;
    }
}
