/*
 * Static, process-wide blocking queue of WebSocketMsg shared by all callers; sendMsg drops only
 * the oldest entry once more than 20,000 are waiting.
 */
package com.zw.queue;

import com.zw.common.domain.WebSocketMsg;

import java.util.concurrent.LinkedBlockingQueue;

public class WebSocketQueue {


    private final static LinkedBlockingQueue<WebSocketMsg> QUEUE = new LinkedBlockingQueue<>();


    public static void sendMsg(WebSocketMsg msg) {
        try {
            //缓存最多存储20000
            if (QUEUE.size() > 20000) {
                QUEUE.poll();
            }
            QUEUE.put(msg);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    public static WebSocketMsg getMsg() {
        try {
            return QUEUE.take();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Reached only after an interrupt, so callers must handle a null result; the restored flag
        // lets their loop see the interrupt.
        return null;
    }


}
