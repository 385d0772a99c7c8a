/*
 * Redis payload in which sessionId, userId (optionally narrowed by tenantId) or clientId selects
 * the recipients, and key plus message form the frame.
 */
package org.torraro.websocket.handler;

import lombok.Data;

/**
 * websocket 消息：投递目标与内容，经 Redis 频道在服务间传递
 */
@Data
public class SocketMessage {

    private String sessionId;
    private Long tenantId;
    private Long userId;
    private String clientId;
    private String key;
    private String message;
}
