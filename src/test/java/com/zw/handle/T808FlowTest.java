package com.zw.handle;

import static org.junit.Assert.*;

import com.alibaba.fastjson.JSONObject;
import com.zw.TestSupport;
import com.zw.common.utils.CoderUtil;
import com.zw.config.AbnormalIpConfig;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import redis.clients.jedis.Jedis;

/** 808 注册、鉴权、心跳、位置; 未知终端注册; IP 拒绝; WEB 推送 */
public class T808FlowTest extends TestSupport {

    @Autowired
    private JdbcTemplate jdbc;

    @Autowired
    private DeviceManager deviceManager;

    @Autowired
    private AbnormalIpConfig ipConfig;

    @Autowired
    private TestRestTemplate rest;

    static byte[] frame(String msgId, String mobile, String body) {
        return frame808(msgId + String.format("%04X", body.length() / 2) + "0" + mobile + "0001" + body);
    }

    static String register(String plate) {
        return "002C00005A574B4A314D31" + CoderUtil.bytesToHex(new byte[18]) + "54303030310000" + "01"
            + CoderUtil.bytesToHex(plate.getBytes());
    }

    static String location(String time) {
        return "0000000000000002015752A006CB808000000064005A" + time;
    }

    /** f3_storage 上有同时含 parts 的消息 */
    public static boolean onStorage(String... parts) {
        Properties p = new Properties();
        p.put("bootstrap.servers", "127.0.0.1:9092");
        p.put("group.id", "f-" + System.nanoTime());
        p.put("auto.offset.reset", "earliest");
        p.put("key.deserializer", StringDeserializer.class.getName());
        p.put("value.deserializer", StringDeserializer.class.getName());
        try (KafkaConsumer<String, String> c = new KafkaConsumer<>(p)) {
            c.subscribe(Collections.singletonList("f3_storage"));
            for (int i = 0; i < 40; i++) {
                for (ConsumerRecord<String, String> r : c.poll(500)) {
                    if (Arrays.stream(parts).allMatch(r.value()::contains)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean waitFor(Callable<Boolean> check) throws Exception {
        for (int i = 0; i < 50 && !check.call(); i++) {
            Thread.sleep(200);
        }
        return check.call();
    }

    private Client online(String id, String mobile) throws Exception {
        jdbc.update("REPLACE INTO monitor (monitor_id, monitor_name, plate_color, device_id, device_number, device_type,"
            + " simcard_number) VALUES (?, ?, 1, ?, ?, '1', ?)", id, "P" + id, "d" + id, "n" + id, mobile);
        Client c = new Client(6971);
        c.send(frame("0100", mobile, register("P" + id)));
        assertEquals("000100", c.read808().substring(26, 32));
        c.send(frame("0102", mobile, CoderUtil.bytesToHex(mobile.getBytes())));
        assertEquals("010200", c.read808().substring(30, 36));
        return c;
    }

    private int onlineCount() {
        return rest.getForObject("/f3/monitorCounts", JSONObject.class).getIntValue("onlineCount");
    }

    @Test
    public void registerAuthBeatLocate() throws Exception {
        String time = new SimpleDateFormat("yyMMddHHmmss").format(new Date());
        int n;
        try (Client c = online("fm1", "13800000001"); Jedis jedis = new Jedis("127.0.0.1", 6379)) {
            assertNotNull(deviceManager.getDeviceById("dfm1"));
            assertTrue((n = onlineCount()) >= 1);
            c.send(frame("0002", "13800000001", ""));
            assertEquals("000200", c.read808().substring(30, 36));
            for (int i = 0; i < 2; i++) {
                c.send(frame("0200", "13800000001", location(time)));
                assertEquals("020000", c.read808().substring(30, 36));
            }
            assertTrue(waitFor(() -> jedis.get("fm1-vehiclestatus") != null));
            assertTrue(onStorage("\"time\":\"" + time + "\""));
        }
        assertTrue(waitFor(() -> deviceManager.getDeviceById("dfm1") == null && onlineCount() < n));
    }

    @Test
    public void unknownRegister() throws Exception {
        jdbc.update("DELETE FROM unknown_register WHERE identification = '13800000009'");
        try (Client c = new Client(6971)) {
            c.send(frame("0100", "13800000009", register("X9")));
            assertEquals("000104", c.read808().substring(26, 32));
        }
        assertTrue(waitFor(() -> jdbc.queryForList("SELECT plate FROM unknown_register WHERE identification ="
            + " '13800000009' AND manufacturer_id = 'ZWKJ1'").size() == 1));
    }

    @Test
    public void refusedIp() throws Exception {
        String refuse = ipConfig.getRefuseWhile();
        boolean enable = ipConfig.isEnable();
        ipConfig.setEnable(true);
        ipConfig.setRefuseWhile("127.0.0.1");
        try (Client c = new Client(6971)) {
            assertTrue(c.isClosedByPeer());
        } finally {
            ipConfig.setRefuseWhile(refuse);
            ipConfig.setEnable(enable);
        }
    }

    @Test
    public void webPush() throws Exception {
        try (Client web = new Client(7000); Client c = online("fm2", "13800000002")) {
            web.send("{\"desc\":{\"msgID\":2}}\n".getBytes());
            assertTrue(web.readLine().contains("\"msgID\":2"));
            c.send(frame("0200", "13800000002", location("240101120000")));
            String line;
            while ((line = web.readLine()) != null && !(line.contains("34952") && line.contains("fm2"))) {
                continue;
            }
            assertNotNull(line);
        }
    }
}
