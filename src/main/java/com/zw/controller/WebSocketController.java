/*
 * Receives STOMP messages mapped to /subscribe and registers them with WebSocketManager; it
 * returns nothing, so no reply is sent.
 */
package com.zw.controller;

import com.zw.common.domain.SubscriptionMsg;
import com.zw.handle.web.WebSocketManager;

import org.springframework.messaging.handler.annotation.MessageMapping;
import org.springframework.stereotype.Controller;

/**
 * 浏览器订阅终端报文: 发送 {deviceNumber, mobile, plateNumber} 到 /app/subscribe, 再订阅 /topic/{deviceNumber}
 */
@Controller
public class WebSocketController {

    @MessageMapping("/subscribe")
    public void subscribe(SubscriptionMsg msg) {
        WebSocketManager.addSubscription(msg);
    }
}
