/*
 * Sends each audit message to a Redis list used as the queue. The message and its type are wrapped
 * in a two-key JSON envelope, and the envelope is pushed onto the head of the list whose key is
 * set at construction.
 */
package org.torraro.boot.monitor.audit.transfer.mq;

import java.util.LinkedHashMap;
import java.util.Map;

import org.torraro.boot.monitor.audit.transfer.enums.TransferAuditType;
import org.torraro.core.util.JsonUtils;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * 审计消息生产者: 消息队列以 Redis 列表代替, 每条消息 {"type":..,"message":..} 从左侧压入
 * torraro.audit.transfer.queue 指定的列表
 */
public class AuditLogProducer {

    private final StringRedisTemplate redisTemplate;
    private final String queue;

    public AuditLogProducer(StringRedisTemplate redisTemplate, String queue) {
        this.redisTemplate = redisTemplate;
        this.queue = queue;
    }

    /**
     * 推送一条审计消息
     *
     * @param message 消息(JSON)
     * @param type    审计类型
     */
    public void push(String message, TransferAuditType type) {
        // The LinkedHashMap keeps "type" ahead of "message" in the serialized JSON, and the
        // capacity matches the two keys.
        Map<String, String> body = new LinkedHashMap<>(2);
        body.put("type", type.name());
        body.put("message", message);
        // leftPush puts the newest envelope at index 0, so reading with range(0, -1) lists
        // messages newest first.
        redisTemplate.opsForList().leftPush(queue, JsonUtils.toJson(body));
    }
}
