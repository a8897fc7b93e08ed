/*
 * Runs a loop, meant for its own thread, that takes JSON messages from a shared queue and passes
 * each one's data to the client named by its clientId field; the loop ends once the thread's
 * interrupt flag is set.
 */
package com.zw.worker;

import com.alibaba.fastjson.JSONObject;
import com.zw.handle.web.WebClientManager;
import com.zw.queue.WebQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 从 WEB 队列取消息并发送给对应客户端，返回结果为 1 时将消息重新放回队列。
 */
public class WebWorker implements Runnable {

    private Logger log = LoggerFactory.getLogger(WebWorker.class);

    private WebQueue queue;

    private WebClientManager webClientManager;


    public WebWorker(WebClientManager webClientManager, WebQueue queue) {
        this.queue = queue;
        this.webClientManager = webClientManager;

    }


    @Override
    public void run() {
        Integer result = -1;
        while (!Thread.currentThread().isInterrupted()) {
            try {
                // Every queued item must be a JSONObject; otherwise the ClassCastException is
                // caught below and the item is lost.
                JSONObject msg = (JSONObject) queue.getMsg();
                String clientId = msg.getString("clientId");
                result = webClientManager.sendMsgToClient(clientId, msg.get("data"));
                // Results other than 1 drop the message.
                if (result == 1) {
                    queue.sendMsg(msg);
                }
            } catch (InterruptedException e) {
                // 停止时被中断: 恢复中断标志以退出循环
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                // Other failures are logged and the loop moves on.
                log.error("WEB发送数据出错：{}", e.getMessage(), e);
            }
        }
    }
}
