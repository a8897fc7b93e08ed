/*
 * Runs the shared Redis, Kafka and heartbeat code against live services. RedisBeans put on
 * RedisBeanQueue must appear in Redis db 3 with TTLs, and key-only beans must then remove them. A
 * Message sent through the producer queue must be readable from the storage topic. After a
 * heartbeat, the bindCount served at /f3/monitorCounts must equal the number of monitor rows that
 * have a device id.
 */
package com.zw.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.zw.TestSupport;
import com.zw.common.devops.DevOpsUtil;
import com.zw.common.domain.message.Message;
import com.zw.common.domain.message.MsgDesc;
import com.zw.common.kafka.config.KafkaConfig;
import com.zw.common.kafka.queue.KafkaProducerQueue;
import com.zw.common.redis.RedisBeanQueue;
import com.zw.common.redis.domain.RedisBean;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.client.RestTemplate;
import redis.clients.jedis.Jedis;

/**
 * 公共库对真实 Redis、Kafka 的读写, 以及运维心跳的绑定数
 */
public class CommonServicesTest extends TestSupport {

    @Autowired
    private KafkaConfig kafkaConfig;

    @Autowired
    private KafkaProducerQueue producerQueue;

    @Autowired
    private DevOpsUtil devOpsUtil;

    @Test
    public void redisBeansAppliedInTheirDb() throws Exception {
        RedisBean str = new RedisBean();
        str.setKey("test_b_str");
        str.setData("v1");
        str.setSeconds(100);
        str.setSubarea(3);
        RedisBeanQueue.putRedisBean(str);
        RedisBean hash = new RedisBean("test_b_hash", "f1", "v2", 3, 200);
        RedisBeanQueue.putRedisBean(hash);
        try (Jedis jedis = new Jedis("127.0.0.1", 6379)) {
            jedis.select(3);
            // The queue is applied asynchronously, so the values are polled instead of read once.
            assertTrue(waitFor(() -> "v1".equals(jedis.get("test_b_str")) && "v2".equals(jedis.hget("test_b_hash", "f1"))));
            // The TTLs were set to 100 and 200 s, and the thresholds 90 and 190 leave 10 s for the
            // wait.
            assertTrue(jedis.ttl("test_b_str") > 90 && jedis.ttl("test_b_hash") > 190);
            // Beans built from only a key and a db are expected to delete that key, as the next
            // wait checks.
            RedisBeanQueue.putRedisBean(new RedisBean("test_b_str", 3));
            RedisBeanQueue.putRedisBean(new RedisBean("test_b_hash", 3));
            assertTrue(waitFor(() -> !jedis.exists("test_b_str") && !jedis.exists("test_b_hash")));
        }
    }

    @Test
    public void producerSendReadBackFromTopic() throws Exception {
        // The nanoTime marker keeps the monitor id unique, because onTopic also sees older
        // records.
        String marker = "monitor_" + System.nanoTime();
        Message message = new Message();
        message.setDesc(new MsgDesc());
        message.getDesc().setMonitorId(marker);
        message.setData("data");
        producerQueue.sendToStorageMsg(message);
        // The storage message must carry both the marker and the data field serialized as
        // "data":"data".
        assertTrue(onTopic(kafkaConfig.getProducers().getStorage(), marker, "\"data\":\"data\""));
    }

    @Test
    public void heartbeatBindCountReachesMonitorCounts() {
        String id = "test_b_" + System.nanoTime();
        // The inserted row makes sure at least one bound monitor exists before heartbeat() runs
        // and the count is compared.
        jdbc.update("INSERT INTO monitor (monitor_id, monitor_name, device_id) VALUES (?, ?, ?)", id, id, id);
        try {
            devOpsUtil.heartbeat();
            int bound = jdbc.queryForObject("SELECT COUNT(*) FROM monitor WHERE device_id IS NOT NULL", Integer.class);
            String counts = new RestTemplate().getForObject("http://127.0.0.1:8080/f3/monitorCounts", String.class);
            assertEquals(bound, JSON.parseObject(counts).getIntValue("bindCount"));
        } finally {
            // Runs even when the assertion fails, so the row never outlives the test.
            jdbc.update("DELETE FROM monitor WHERE monitor_id = ?", id);
        }
    }
}
