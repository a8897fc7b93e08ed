/*
 * Forwards messages from T809FeginQueue through FeginClient one at a time, holding the current
 * message until a send reports success so that failures are retried in order.
 */
package com.zw.worker;

import com.zw.common.domain.message.Message;
import com.zw.fegin.FeginClient;
import com.zw.queue.T809FeginQueue;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description 转发809(fegin)工作线程
 */
public class T809FeginWorker implements Runnable {

    private Logger log = LoggerFactory.getLogger(T809FeginWorker.class);

    private T809FeginQueue queue;

    private FeginClient feginClient;

    public T809FeginWorker(T809FeginQueue queue, FeginClient feginClient) {
        this.feginClient = feginClient;
        this.queue = queue;
    }

    @Override
    public void run() {
        Message msg = null;
        while (!Thread.currentThread().isInterrupted()) {
            try {
                if (msg == null) {
                    msg = queue.getMsg();
                }
                if (msg != null) {
                    // A false result keeps the message and waits 5 seconds before the next
                    // attempt; an exception also keeps it but retries without waiting.
                    if (feginClient.workSendMessageTo809(msg)) {
                        msg = null;
                    } else {
                        // If interrupted during this wait, the loop ends and the held message is
                        // not put back in the queue.
                        TimeUnit.SECONDS.sleep(5);
                    }
                }
            } catch (InterruptedException ex) {
                // 停止时被中断: 恢复中断标志以退出循环
                Thread.currentThread().interrupt();
            } catch (Exception ex) {
                log.error("T809-FEGIN-发送数据出错：{}", ex.getMessage(), ex);
            }
        }
    }
}
