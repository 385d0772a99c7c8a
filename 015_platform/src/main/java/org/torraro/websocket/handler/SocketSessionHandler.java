/*
 * Keeps this instance's open WebSocket sessions in a map keyed by session id and writes JSON
 * frames of the form {"key":…,"message":…} to them. A new session first receives a frame with key
 * "session" carrying its own id, which a client can pass back for session-targeted sends. deliver
 * is called from the Redis listener thread; it scans every registered session and writes to each
 * one whose id or handshake attributes match the target.
 */
package org.torraro.websocket.handler;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.socket.CloseStatus;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.handler.TextWebSocketHandler;

/**
 * 本服务的 websocket 连接：连接时登记（并回送其 sessionId，key 为 session），断开时移除，按 session、用户或客户端投递消息
 */
public class SocketSessionHandler extends TextWebSocketHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(SocketSessionHandler.class);

    public static final String USER_ID = "userId";
    public static final String TENANT_ID = "tenantId";
    public static final String CLIENT_ID = "clientId";

    /**
     * A ConcurrentHashMap is used because connections open and close on container threads while
     * deliver iterates from the listener thread, and its iteration does not throw on concurrent
     * change.
     */
    private final Map<String, WebSocketSession> sessions = new ConcurrentHashMap<>();
    private final ObjectMapper objectMapper = new ObjectMapper();

    @Override
    public void afterConnectionEstablished(WebSocketSession session) {
        sessions.put(session.getId(), session);
        send(session, "session", session.getId());
    }

    @Override
    public void afterConnectionClosed(WebSocketSession session, CloseStatus status) {
        sessions.remove(session.getId());
    }

    /**
     * 投递消息到匹配的连接
     *
     * @param target 投递目标（sessionId、userId（tenantId 为空时不限租户）或 clientId）与内容
     */
    public void deliver(SocketMessage target) {
        // Only the first non-null selector counts. A message with sessionId "a" and userId 5 goes
        // to session "a" alone, and a message with no selector set matches nothing.
        for (WebSocketSession session : sessions.values()) {
            Map<String, Object> attributes = session.getAttributes();
            boolean matched;
            if (target.getSessionId() != null) {
                matched = target.getSessionId().equals(session.getId());
            } else if (target.getUserId() != null) {
                // Long.equals is false against an attribute of another numeric type, so the stored
                // user and tenant ids must be Long values to match.
                matched = target.getUserId().equals(attributes.get(USER_ID))
                        && (target.getTenantId() == null || target.getTenantId().equals(attributes.get(TENANT_ID)));
            } else {
                matched = target.getClientId() != null && Objects.equals(target.getClientId(), attributes.get(CLIENT_ID));
            }
            if (matched) {
                send(session, target.getKey(), target.getMessage());
            }
        }
    }

    private void send(WebSocketSession session, String key, String message) {
        try {
            // LinkedHashMap keeps "key" before "message" in the written JSON, for example
            // {"key":"k1","message":"to session"}.
            Map<String, String> body = new LinkedHashMap<>();
            body.put("key", key);
            body.put("message", message);
            String text = objectMapper.writeValueAsString(body);
            // Sends on one session are serialized because WebSocketSession does not support
            // concurrent sendMessage calls. The isOpen check skips sessions that have closed but
            // are still in the map.
            synchronized (session) {
                if (session.isOpen()) {
                    session.sendMessage(new TextMessage(text));
                }
            }
        } catch (IOException e) {
            // Failures, including JSON write errors, are logged rather than thrown, so one broken
            // session does not stop the deliver loop for the others.
            LOGGER.error("websocket send failed, session: {}", session.getId(), e);
        }
    }
}
