/*
 * Bounded to 20000 entries: sendMsg drops the message silently when the queue is full, while
 * getMsg blocks until one arrives.
 */
package com.zw.queue;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 未知终端注册、终端信息变更的待入库队列(UnknowDeviceWorker 消费)
 */
public class UnknowDeviceQueue {

    private final LinkedBlockingQueue<Object> queue = new LinkedBlockingQueue<>(20000);

    public Object getMsg() throws InterruptedException {
        return queue.take();
    }

    public void sendMsg(Object msg) {
        queue.offer(msg);
    }
}
