/*
 * Publishes SocketMessage JSON to Redis, where WebSocketAutoConfiguration's listener on the target
 * service delivers it. Each send method fills key and message plus exactly one selector, then
 * publishes to CHANNEL_PREFIX plus a service name. The overloads without a service argument use
 * the name given to the constructor, so they reach this service's own instances.
 */
package org.torraro.websocket.helper;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.pelnetro.core.exception.CommonException;

import org.springframework.data.redis.core.StringRedisTemplate;
import org.torraro.websocket.handler.SocketMessage;

/**
 * websocket 消息发送：经 Redis 频道发给指定服务（缺省为本服务）的连接，由该服务投递到匹配的 session、用户或客户端
 */
public class SocketSendHelper {

    /**
     * 服务的 websocket 消息频道前缀，后接服务名
     */
    public static final String CHANNEL_PREFIX = "torraro:websocket:";

    private final StringRedisTemplate redisTemplate;
    private final String service;
    private final ObjectMapper objectMapper = new ObjectMapper();

    public SocketSendHelper(StringRedisTemplate redisTemplate, String service) {
        this.redisTemplate = redisTemplate;
        this.service = service;
    }

    /**
     * 指定 session 发送消息
     */
    public void sendBySession(String sessionId, String key, String message) {
        // No overload takes a service name, so a session-targeted send always goes to this
        // service's own channel.
        SocketMessage socketMessage = message(key, message);
        socketMessage.setSessionId(sessionId);
        publish(service, socketMessage);
    }

    /**
     * 指定用户发送消息（本服务）
     */
    public void sendByUserId(Long tenantId, Long userId, String key, String message) {
        sendByUserId(service, tenantId, userId, key, message);
    }

    /**
     * 指定服务的用户发送消息
     */
    public void sendByUserId(String service, Long tenantId, Long userId, String key, String message) {
        // Only tenantId, userId, key and message are set. A null tenantId lets the receiver match
        // the user in every tenant.
        SocketMessage socketMessage = message(key, message);
        socketMessage.setTenantId(tenantId);
        socketMessage.setUserId(userId);
        publish(service, socketMessage);
    }

    /**
     * 指定客户端发送消息（本服务）
     */
    public void sendByClientId(String clientId, String key, String message) {
        sendByClientId(service, clientId, key, message);
    }

    /**
     * 指定服务的客户端发送消息
     */
    public void sendByClientId(String service, String clientId, String key, String message) {
        SocketMessage socketMessage = message(key, message);
        socketMessage.setClientId(clientId);
        publish(service, socketMessage);
    }

    private SocketMessage message(String key, String message) {
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setKey(key);
        socketMessage.setMessage(message);
        return socketMessage;
    }

    /**
     * The default ObjectMapper writes unset selectors as JSON nulls, which the receiver's deliver
     * treats as unset. A serialization failure becomes a CommonException carrying its message.
     */
    private void publish(String service, SocketMessage socketMessage) {
        try {
            redisTemplate.convertAndSend(CHANNEL_PREFIX + service, objectMapper.writeValueAsString(socketMessage));
        } catch (JsonProcessingException e) {
            throw new CommonException(e.getMessage());
        }
    }
}
