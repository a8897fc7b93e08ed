/*
 * A scheduled heartbeat collects bind and online counts, Kafka status, and disk, JVM and memory
 * figures into a shared map and sends it to the devops Kafka queue. pushAlarmInfo sends alarms to
 * the same queue, at most one per key within the devops interval from SystemConfig.
 */
package com.zw.common.devops;

import com.alibaba.fastjson.JSONObject;
import com.zw.common.config.SystemConfig;
import com.zw.common.devops.models.DevOpsAlarmInfo;
import com.zw.common.kafka.config.KafkaVarible;
import com.zw.common.kafka.queue.KafkaProducerQueue;
import com.zw.handle.DeviceManager;
import com.zw.handle.RegisterManager;
import com.zw.protocol.util.MemDisk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 运维: 定时心跳(绑定数、在线数、kafka 状态、磁盘/内存)和告警, 发往 kafka devops topic
 */
@Component
public class DevOpsUtil {

    private static final Logger log = LoggerFactory.getLogger(DevOpsUtil.class);

    /**
     * Public and static, so other code can read the latest beat; each run overwrites the same
     * keys.
     */
    public static final Map<String, Object> HEART_MESSAGE = new ConcurrentHashMap<>();

    /**
     * Last send time in ms for each alarm key, used only for throttling.
     */
    private final Map<String, Long> alarmTimes = new ConcurrentHashMap<>();

    @Autowired
    private SystemConfig systemConfig;

    @Autowired
    private KafkaProducerQueue producerQueue;

    @Autowired
    private DeviceManager deviceManager;

    @Autowired
    private RegisterManager registerManager;

    /**
     * The trailing 000 turns seconds into ms: the default 60 becomes 60000, a 60 s gap after each
     * run ends; the first run comes 10 s after startup.
     */
    @Scheduled(initialDelay = 10000, fixedDelayString = "${system.devopsSeconds:60}000")
    public void heartbeat() {
        try {
            HEART_MESSAGE.put("time", System.currentTimeMillis());
            HEART_MESSAGE.put("bindCount", registerManager.getBindCount());
            HEART_MESSAGE.put("online", deviceManager.getOnlineCount());
            HEART_MESSAGE.put("deviceCount", deviceManager.getDeviceCountByDeviceKey());
            HEART_MESSAGE.put("kafka", KafkaVarible.getStatus());
            HEART_MESSAGE.put("disk", MemDisk.getDiskInfo());
            HEART_MESSAGE.put("jvm", MemDisk.getJvmMemory());
            HEART_MESSAGE.put("memory", MemDisk.getMemInfo());
            producerQueue.sendToDevops(new JSONObject(HEART_MESSAGE));
        } catch (Exception e) {
            log.error("运维心跳异常: {}", e.getMessage(), e);
        }
    }

    /**
     * 告警: 同一 key 在一个心跳间隔内只发一次
     */
    public boolean pushAlarmInfo(DevOpsAlarmInfo alarmInfo, String key) {
        long now = System.currentTimeMillis();
        // With 60 seconds this is 60000 ms: the same key again 30 s later returns false, and 60 s
        // later it is sent.
        long interval = systemConfig.getDevopsSeconds() * 1000L;
        Long last = alarmTimes.get(key);
        if (last != null && now - last < interval) {
            return false;
        }
        // The time is stored before sending, so the window starts even if the send then throws.
        alarmTimes.put(key, now);
        JSONObject alarm = (JSONObject) JSONObject.toJSON(alarmInfo);
        // The key goes into the payload next to the bean's msg, type and time.
        alarm.put("key", key);
        producerQueue.sendToDevops(alarm);
        log.warn("运维告警[{}]: {}", key, alarmInfo.getMsg());
        return true;
    }
}
