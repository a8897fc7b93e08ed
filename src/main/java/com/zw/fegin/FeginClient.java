/*
 * Sends a Message to the remote transmit service through FeginF3client, but only when its
 * descriptor carries a non-empty T809 platform id. Both methods serialize the message to JSON. A
 * reply other than "success" puts the message on T809FeginQueue. They differ on exceptions:
 * sendMessageTo809 also queues the message, while workSendMessageTo809 only logs and reports
 * false, leaving the retry to its caller.
 */
package com.zw.fegin;

import com.alibaba.fastjson.JSON;
import com.zw.common.domain.message.Message;
import com.zw.queue.T809FeginQueue;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FeginClient {

    @Autowired
    private FeginF3client feginF3client;

    @Autowired
    private T809FeginQueue queue;

    Logger logger = LoggerFactory.getLogger(FeginClient.class);

    public void sendMessageTo809(Message message) {
        try {
            if (StringUtils.isNotEmpty(message.getDesc().getT809PlatId())) {
                String result = feginF3client.sendMessage(JSON.toJSONString(message));
                if (!Objects.equals(result, "success")) {
                    queue.sendMsg(message);
                }
            }
        } catch (Exception ex) {
            // A missing-server error from the load balancer is logged without a stack trace; any
            // other exception is logged with its full trace.
            if (StringUtils.contains(ex.getMessage(), "Load balancer does not have available server for client")) {
                logger.error("Fegin发送数据:{} 异常:{}", JSON.toJSONString(message), ex.getMessage());
            } else {
                logger.error("Fegin发送数据:{} 异常:{}", JSON.toJSONString(message), ex.getMessage(), ex);
            }
            // Any exception also queues the message, including a NullPointerException from a
            // missing descriptor.
            queue.sendMsg(message);
        }
    }

    /**
     * Returns true when the send finishes without an exception, even if the message was queued or
     * skipped for lacking a platform id; returns false only on an exception.
     */
    public boolean workSendMessageTo809(Message message) {
        try {
            if (StringUtils.isNotEmpty(message.getDesc().getT809PlatId())) {
                String result = feginF3client.sendMessage(JSON.toJSONString(message));
                if (!Objects.equals(result, "success")) {
                    queue.sendMsg(message);
                }
            }
            return true;
        } catch (Exception ex) {
            if (StringUtils.contains(ex.getMessage(), "Load balancer does not have available server for client")) {
                logger.error("Fegin发送数据:{} 异常:{}", JSON.toJSONString(message), ex.getMessage());
            } else {
                logger.error("Fegin发送数据:{} 异常:{}", JSON.toJSONString(message), ex.getMessage(), ex);
            }

        }
        return false;
    }
}
