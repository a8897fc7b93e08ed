/*
 * Spring-managed unbounded blocking queue holding Message objects for a forwarding worker.
 * Producers call sendMsg, which trims the backlog and raises a devops alarm when it grows, and a
 * consumer blocks in getMsg until a message is available.
 */
package com.zw.queue;

import com.zw.common.component.AbstractManager;
import com.zw.common.devops.DevOpsUtil;
import com.zw.common.devops.DevopsConstant;
import com.zw.common.devops.models.DevOpsAlarmInfo;
import com.zw.common.domain.message.Message;

import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @description T809/fegin通讯类消息存储队列处理(f3-protocol-platform >> f3-eureka-server)
 */
@Component
@SuppressWarnings("all")
public class T809FeginQueue extends AbstractManager {

    private Logger log = LoggerFactory.getLogger(T809FeginQueue.class);

    @Autowired
    private DevOpsUtil devOpsUtil;

    private Integer alarmCount = 1000;

    private LinkedBlockingQueue<Message> queue;

    /**
     * The private constructor still works for Spring, which instantiates the component
     * reflectively.
     */
    private T809FeginQueue() {
        queue = new LinkedBlockingQueue<>();
    }

    @Override
    public void cacheUselessClear() {

    }

    public Message getMsg() throws InterruptedException {
        return this.queue.take();
    }

    public void sendMsg(Message msg) {
        try {
            //缓存超过16383条时清空
            if (this.queue.size() > 0x3fff) {
                this.queue.clear();
            }

            Integer queueSize = this.queue.size();
            // Checked after the trim, so a queue of 16,384 is emptied first and raises no alarm,
            // while a queue of 1,500 raises one alarm on every call until it drains to 1,000 or
            // fewer.
            if (queueSize > alarmCount) {
                String content = "已堆积待转发809数据(" + queueSize + ")，疑是(f3-eureka-server)项目异常，建议重启后观察";
                DevOpsAlarmInfo alarmInfo = new DevOpsAlarmInfo(content, DevopsConstant.WAIT_DATA_ALARM);
                devOpsUtil.pushAlarmInfo(alarmInfo, "T809_fegin_queue");
            }

            this.queue.put(msg);
        } catch (Exception ex) {
        }
    }

}
