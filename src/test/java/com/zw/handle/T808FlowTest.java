/*
 * Runs the terminal flow end to end on port 6971. online() registers and authenticates, then
 * heartbeat and location frames are answered and checked in DeviceManager, Redis, the storage
 * topic and the online count. Other cases cover unknown-terminal registration recorded in
 * unknown_register, IP refusal by changing AbnormalIpConfig at runtime and restoring it, and the
 * line-based JSON channel on port 7000 for pushes and commands. Commands are held in Redis until
 * the terminal authenticates, and platform commands arrive on the platform_to_f3 topic.
 */
package com.zw.handle;

import static org.junit.Assert.*;

import com.alibaba.fastjson.JSONObject;
import com.zw.TestSupport;
import com.zw.common.utils.CoderUtil;
import com.zw.component.RedisCacheUtil;
import com.zw.config.AbnormalIpConfig;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringSerializer;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import redis.clients.jedis.Jedis;

/** 808 注册、鉴权、心跳、位置; 未知终端注册; IP 拒绝; WEB 推送与下发; 平台经 Kafka 下发 */
public class T808FlowTest extends TestSupport {

    @Autowired
    private DeviceManager deviceManager;

    @Autowired
    private AbnormalIpConfig ipConfig;

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    private RedisCacheUtil redisCacheUtil;

    static String location(String time) {
        // A 22-byte fixed part plus the 12-digit time gives a 28-byte body; frame808 computes the
        // length.
        return "0000000000000002015752A006CB808000000064005A" + time;
    }

    private int onlineCount() {
        return rest.getForObject("/f3/monitorCounts", JSONObject.class).getIntValue("onlineCount");
    }

    @Test
    public void registerAuthBeatLocate() throws Exception {
        // Using the current time lets the storage topic be searched for this exact time string.
        String time = new SimpleDateFormat("yyMMddHHmmss").format(new Date());
        int n;
        try (Client c = online("fm1", "Pfm1", "013800000001"); Jedis jedis = new Jedis("127.0.0.1", 6379)) {
            assertNotNull(deviceManager.getDeviceById("dfm1"));
            // n is kept so the count after disconnect can be shown to drop.
            assertTrue((n = onlineCount()) >= 1);
            c.send(frame808("0002", "013800000001", ""));
            assertEquals("000200", c.read808().substring(30, 36));
            // Two location reports, each answered with result 00.
            for (int i = 0; i < 2; i++) {
                c.send(frame808("0200", "013800000001", location(time)));
                assertEquals("020000", c.read808().substring(30, 36));
            }
            assertTrue(waitFor(() -> jedis.get("fm1-vehiclestatus") != null));
            assertTrue(onTopic("f3_storage", "\"time\":\"" + time + "\""));
            // 终端在新链路鉴权后, 旧链路上的消息不再认, 关闭旧链路也不下线
            try (Client c2 = new Client(6971)) {
                c2.send(frame808("0102", "013800000001", authCode("013800000001")));
                assertEquals("010200", c2.read808().substring(30, 36));
                c.send(frame808("0200", "013800000001", location(time)));
                // c is closed again when its try block ends; closing a closed socket has no
                // effect.
                c.close();
                Thread.sleep(1000);
                assertNotNull(deviceManager.getDeviceById("dfm1"));
            }
        }
        // Leaving the blocks closes c2, the authenticated link, so the device must vanish and the
        // online count fall below n.
        assertTrue(waitFor(() -> deviceManager.getDeviceById("dfm1") == null && onlineCount() < n));
        // 鉴权码不是注册应答下发的: 鉴权失败(结果 1)
        try (Client c = new Client(6971)) {
            // Another number's code is sent, so the result byte at chars 34–35 is 01.
            c.send(frame808("0102", "013800000001", authCode("013800000002")));
            assertEquals("010201", c.read808().substring(30, 36));
        }
    }

    @Test
    public void unknownRegister() throws Exception {
        // Old rows are removed so the later check can expect exactly one.
        jdbc.update("DELETE FROM unknown_register WHERE identification = '13800000009'");
        try (Client c = new Client(6971)) {
            c.send(frame808("0100", "013800000009", register("X9")));
            // The register reply carries result 04 instead of 00 for a terminal with no monitor
            // row.
            assertEquals("000104", c.read808().substring(26, 32));
        }
        assertTrue(waitFor(() -> jdbc.queryForList("SELECT plate FROM unknown_register WHERE identification ="
            + " '13800000009' AND manufacturer_id = 'ZWKJ1'").size() == 1));
    }

    @Test
    public void refusedIp() throws Exception {
        String refuse = ipConfig.getRefuseWhile();
        boolean enable = ipConfig.isEnable();
        // The settings change before connecting, so the new socket is closed by the server.
        // finally restores the originals.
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
        try (Client web = new Client(7000); Client c = online("fm2", "Pfm2", "013800000002")) {
            // One JSON object per line; the reply line must echo msgID 2.
            web.send("{\"desc\":{\"msgID\":2}}\n".getBytes());
            assertTrue(web.readLine().contains("\"msgID\":2"));
            c.send(frame808("0200", "013800000002", location("240101120000")));
            String line;
            // Skips lines until one has both "34952" and "fm2". A 5 s timeout yields null, which
            // ends the loop and fails assertNotNull.
            while ((line = web.readLine()) != null && !(line.contains("34952") && line.contains("fm2"))) {
                continue;
            }
            assertNotNull(line);
        }
    }

    @Test
    public void webCommandKeptUntilAuth() throws Exception {
        // Going online and then closing, then waiting for removal, makes sure the command below
        // finds no live terminal.
        online("fm4", "Pfm4", "015500000004").close();
        assertTrue(waitFor(() -> deviceManager.getDeviceById("dfm4") == null));
        try (Client web = new Client(7000)) {
            // 33536 is 0x8300, matching the expected 7E8300 prefix, and msgSN 80 is 0x50, which
            // gives serial "0050" at chars 22–25.
            web.send(("{desc:{msgID:33536,deviceType:'1'},data:{msgHead:{msgID:33536,mobile:'15500000004',"
                + "deviceType:'1',msgSN:80},msgBody:{flag:8,text:'web'}}}\n").getBytes());
            assertTrue(waitFor(() -> redisCacheUtil.checkStandbyMessage("f3", "15500000004")));
        }
        try (Client c = online("fm4", "Pfm4", "015500000004")) {
            String f = c.read808();
            assertTrue(f, f.startsWith("7E8300") && f.substring(22, 26).equals("0050"));
            // Acknowledging serial 0050 for 8300 with result 00 should clear the held command.
            c.send(frame808("0001", "015500000004", "0050830000"));
            assertTrue(waitFor(() -> !redisCacheUtil.checkStandbyMessage("f3", "15500000004")));
        }
        try (Client c = online("fm4", "Pfm4", "015500000004")) {
            // After the ack nothing is redelivered, so read808 times out after 5 s and returns
            // null.
            assertNull(c.read808());
        }
    }

    @Test
    public void platformCommandFromKafka() throws Exception {
        String msg = "{desc:{msgID:33536},data:{msgHead:{msgID:33536,mobile:'13800000003',deviceType:'1',msgSN:7},"
            + "msgBody:{flag:1,text:'kafka8300'}}}";
        try (Client c = online("fm3", "Pfm3", "013800000003");
             KafkaProducer<String, String> producer = new KafkaProducer<>(Collections.<String, Object>singletonMap(
                 "bootstrap.servers", "127.0.0.1:9092"), new StringSerializer(), new StringSerializer())) {
            String frame = null;
            // 消费者分配到分区前发出的消息会被跳过, 重发直到终端收到
            for (int i = 0; i < 20 && frame == null; i++) {
                producer.send(new ProducerRecord<>("platform_to_f3", msg));
                frame = c.read808();
            }
            assertTrue(frame, frame.startsWith("7E8300") && frame.contains(CoderUtil.bytesToHex("kafka8300".getBytes())));
        }
    }
}
