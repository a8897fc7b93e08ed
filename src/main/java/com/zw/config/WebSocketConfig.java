/*
 * Sets up STOMP over websocket. Clients connect at one endpoint, subscribe through an in-memory
 * broker, and send to controller mappings through the application prefix.
 */
package com.zw.config;

import org.springframework.context.annotation.Configuration;
import org.springframework.messaging.simp.config.MessageBrokerRegistry;
import org.springframework.web.socket.config.annotation.AbstractWebSocketMessageBrokerConfigurer;
import org.springframework.web.socket.config.annotation.EnableWebSocketMessageBroker;
import org.springframework.web.socket.config.annotation.StompEndpointRegistry;

/**
 * STOMP: 端点 /websocket(仅同源、需控制台登录), 订阅 /topic/{deviceNumber}, 发送 /app/subscribe
 */
@Configuration
@EnableWebSocketMessageBroker
public class WebSocketConfig extends AbstractWebSocketMessageBrokerConfigurer {

    @Override
    public void registerStompEndpoints(StompEndpointRegistry registry) {
        // No allowed origins are set, so Spring's default accepts only same-origin handshakes.
        registry.addEndpoint("/websocket");
    }

    @Override
    public void configureMessageBroker(MessageBrokerRegistry registry) {
        // Messages sent to any /topic destination are fanned out to its subscribers from memory.
        registry.enableSimpleBroker("/topic");
        // Frames sent to /app/... reach @MessageMapping methods with the prefix stripped.
        registry.setApplicationDestinationPrefixes("/app");
    }
}
