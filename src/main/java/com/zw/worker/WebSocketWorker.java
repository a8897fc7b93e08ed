/*
 * Loops until its thread is interrupted, taking messages from WebSocketQueue and sending each one
 * through SimpMessagingTemplate to a destination for its device.
 */
package com.zw.worker;

import com.zw.common.domain.WebSocketMsg;
import com.zw.queue.WebSocketQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.messaging.simp.SimpMessagingTemplate;

/**
 * 从 websocket 队列取报文, 推送到 /topic/{deviceNumber}
 */
public class WebSocketWorker implements Runnable {

    private final Logger log = LoggerFactory.getLogger(WebSocketWorker.class);

    private final SimpMessagingTemplate template;

    public WebSocketWorker(SimpMessagingTemplate template) {
        this.template = template;
    }

    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            WebSocketMsg msg = WebSocketQueue.getMsg();
            // A null from the queue just restarts the loop, which rechecks the interrupt flag.
            if (msg == null) {
                continue;
            }
            try {
                template.convertAndSend("/topic/" + msg.getDeviceNumber(), msg.getMsg());
            } catch (Exception e) {
                log.error("websocket推送异常: {}", msg.getDeviceNumber(), e);
            }
        }
    }
}
