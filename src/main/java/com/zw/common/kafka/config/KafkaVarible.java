/*
 * Records for each Kafka consumer key whether it is working and when it last reported. Both live
 * in static concurrent maps shared across threads. Consumers call the setters, and the devops
 * heartbeat reads a snapshot from getStatus. A key that was never set reads as not working.
 */
package com.zw.common.kafka.config;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Kafka 消费者状态, 运维心跳读取
 */
public class KafkaVarible {

    private static final Map<KafkaKeyEnum, Boolean> WORKING = new ConcurrentHashMap<>();

    private static final Map<KafkaKeyEnum, Long> LAST_TIME = new ConcurrentHashMap<>();

    public static void setKafkaStatusWorking(KafkaKeyEnum key) {
        WORKING.put(key, true);
        setLastTime(key);
    }

    public static void setLastTime(KafkaKeyEnum key) {
        LAST_TIME.put(key, System.currentTimeMillis());
    }

    /**
     * Leaves the last time untouched, so the status still shows when the consumer was last active.
     */
    public static void stopKafkaStatusWork(KafkaKeyEnum key) {
        WORKING.put(key, false);
    }

    public static boolean isWorking(KafkaKeyEnum key) {
        return WORKING.getOrDefault(key, false);
    }

    /**
     * {key: {working, lastTime}}
     */
    public static JSONObject getStatus() {
        JSONObject status = new JSONObject();
        // Every enum key appears, including keys never touched, whose lastTime is null.
        for (KafkaKeyEnum key : KafkaKeyEnum.values()) {
            JSONObject item = new JSONObject();
            item.put("working", isWorking(key));
            item.put("lastTime", LAST_TIME.get(key));
            status.put(key.name(), item);
        }
        return status;
    }
}
