/*
 * Sets up the /websocket endpoint and the Redis side of message delivery around one
 * SocketSessionHandler held in a field. A handshake is accepted only when DetailsHelper yields a
 * logged-in user, and that user's ids are stored as session attributes for later matching.
 * Messages that SocketSendHelper publishes on the channel named CHANNEL_PREFIX plus this service's
 * name are read by a listener container and handed to the same handler, which writes them to the
 * matching local sessions. Every instance of a service subscribes to that channel, so a send
 * reaches the sessions on whichever instance holds them.
 */
package org.torraro.websocket.config;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.pelnetro.core.oauth.CustomUserDetails;
import io.pelnetro.core.oauth.DetailsHelper;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.listener.ChannelTopic;
import org.springframework.data.redis.listener.RedisMessageListenerContainer;
import org.springframework.http.HttpStatus;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.web.socket.WebSocketHandler;
import org.springframework.web.socket.config.annotation.EnableWebSocket;
import org.springframework.web.socket.config.annotation.WebSocketConfigurer;
import org.springframework.web.socket.config.annotation.WebSocketHandlerRegistry;
import org.springframework.web.socket.server.HandshakeInterceptor;
import org.torraro.websocket.handler.SocketMessage;
import org.torraro.websocket.handler.SocketSessionHandler;
import org.torraro.websocket.helper.SocketSendHelper;

/**
 * websocket 配置：端点 /websocket（须登录，连接按登录用户的用户、租户、客户端登记），以及本服务消息频道的订阅
 */
@Configuration
@EnableWebSocket
public class WebSocketAutoConfiguration implements WebSocketConfigurer {

    public static final String ENDPOINT = "/websocket";

    /**
     * Created here rather than as a bean so that the endpoint and the Redis listener below share
     * one session registry; with two separate handlers, deliver would search a map that never
     * receives sessions.
     */
    private final SocketSessionHandler socketSessionHandler = new SocketSessionHandler();

    /**
     * spring.application.name names both the channel this instance listens on and the default
     * target service of SocketSendHelper.
     */
    @Value("${spring.application.name}")
    private String service;

    @Override
    public void registerWebSocketHandlers(WebSocketHandlerRegistry registry) {
        registry.addHandler(socketSessionHandler, ENDPOINT).addInterceptors(new HandshakeInterceptor() {
            @Override
            public boolean beforeHandshake(ServerHttpRequest request, ServerHttpResponse response, WebSocketHandler wsHandler,
                                           Map<String, Object> attributes) {
                CustomUserDetails user = DetailsHelper.getUserDetails();
                // With no logged-in user, the code replies 401 and refuses the handshake, so no
                // session is ever registered for an anonymous client.
                if (user == null) {
                    response.setStatusCode(HttpStatus.UNAUTHORIZED);
                    return false;
                }
                attributes.put(SocketSessionHandler.USER_ID, user.getUserId());
                attributes.put(SocketSessionHandler.TENANT_ID, user.getTenantId());
                // The client id is stored as a String, so 42 becomes "42" and can equal
                // SocketMessage.clientId in deliver. A null stays null, and deliver never matches
                // it.
                attributes.put(SocketSessionHandler.CLIENT_ID, user.getClientId() == null ? null : String.valueOf(user.getClientId()));
                return true;
            }

            @Override
            public void afterHandshake(ServerHttpRequest request, ServerHttpResponse response, WebSocketHandler wsHandler, Exception exception) {
            }
        }).setAllowedOriginPatterns("*");
    }

    @Bean
    public SocketSendHelper socketSendHelper(StringRedisTemplate stringRedisTemplate) {
        return new SocketSendHelper(stringRedisTemplate, service);
    }

    @Bean
    public RedisMessageListenerContainer socketMessageListenerContainer(RedisConnectionFactory redisConnectionFactory) {
        ObjectMapper objectMapper = new ObjectMapper();
        RedisMessageListenerContainer container = new RedisMessageListenerContainer();
        container.setConnectionFactory(redisConnectionFactory);
        container.addMessageListener((message, pattern) -> {
            try {
                // The body is decoded as UTF-8 JSON into SocketMessage. A parse or delivery
                // failure is rethrown wrapped in IllegalStateException.
                socketSessionHandler.deliver(objectMapper.readValue(new String(message.getBody(), StandardCharsets.UTF_8), SocketMessage.class));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, new ChannelTopic(SocketSendHelper.CHANNEL_PREFIX + service));
        return container;
    }
}
