/*
 * Spring-managed unbounded blocking queue for objects bound for the web side. sendMsg empties it
 * entirely above 20,000 entries. Once more than 1,000 are waiting, it silently drops Message
 * objects whose message ID is in a fixed set, while other objects are still queued.
 */
package com.zw.queue;

import com.zw.common.component.AbstractManager;
import com.zw.common.domain.message.Message;

import java.util.concurrent.LinkedBlockingQueue;

import org.springframework.stereotype.Component;

@Component
@SuppressWarnings("all")
public class WebQueue extends AbstractManager {


    private LinkedBlockingQueue<Object> queue;

    private WebQueue() {
        queue = new LinkedBlockingQueue<>();
    }


    @Override
    public void cacheUselessClear() {

    }

    public Object getMsg() throws InterruptedException {
        return this.queue.take();
    }

    public void sendMsg(Object msg) {
        try {
            //缓存最多存储20000
            if (this.queue.size() > 20000) {
                this.queue.clear();
            }

            // 积压较多时丢弃这些消息类型
            if (queue.size() > 1000 && msg instanceof Message) {
                Message message = (Message) msg;
                switch (message.getDesc().getMsgID()) {
                    case 0x0200:
                    case 0x1005:
                    case 0x1006:
                    case 0x9005:
                    case 0x9006:
                        return;
                    default:
                        break;
                }
            }

            this.queue.put(msg);
        } catch (Exception ex) {
        }
    }

    public Integer getQueueSize() {
        return this.queue.size();
    }

}
