/*
 * Shared base for the integration tests: it boots the application on its configured ports and adds
 * helpers for hex-built, escaped 808 frames, TCP terminal sessions and polling. online() writes a
 * monitor row, then registers (0x0100) and authenticates (0x0102) over a Client, checking each
 * reply at fixed hex offsets. read808 returns hex so tests can compare replies with substring.
 * waitFor and onTopic exist because effects inside the application show up asynchronously.
 */
package com.zw;

import com.zw.common.utils.CoderUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.junit.Assert;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.junit4.SpringRunner;

/**
 * 测试公共: 整个应用(真实的 Redis、MariaDB、Kafka、stubs 替身)、808 帧、TCP 客户端
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = F3Application.class, webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT)
public abstract class TestSupport {

    @Autowired
    protected JdbcTemplate jdbc;

    /** 2013 头、流水号 1 的 808 帧, mobile 为 12 位 BCD */
    public static byte[] frame808(String msgId, String mobile, String body) {
        // The attribute word is the body length in bytes (hex chars / 2) as four hex digits, and
        // the serial is fixed at 0001. For example, a 24-char body gives "0102" + "000C" + mobile
        // + "0001" + body. The mobile is not padded here.
        return frame808(msgId + String.format("%04X", body.length() / 2) + mobile + "0001" + body);
    }

    /** 0x0100 注册体: 制造商 ZWKJ1, 终端 ID T0001, 车牌颜色 1 */
    public static String register(String plate) {
        // The 18 zero bytes become 36 '0' characters. The plate is appended as raw GBK bytes with
        // no length prefix, so the body length grows with the plate.
        return "002C00005A574B4A314D31" + CoderUtil.bytesToHex(new byte[18]) + "54303030310000" + "01"
            + CoderUtil.bytesToHex(plate.getBytes(CoderUtil.GBK));
    }

    /** 0x0102 鉴权体: 注册应答下发的鉴权码(去掉前导 0 的手机号) */
    public static String authCode(String mobile) {
        // Example: "013800000001" loses its leading zero and becomes "13800000001", whose ASCII
        // bytes in hex are "3133383030303030303031".
        return CoderUtil.bytesToHex(mobile.replaceFirst("^0+", "").getBytes());
    }

    /** 绑定监控对象, 终端在 6971 (2013) 上注册并鉴权成功 */
    protected Client online(String monitorId, String plate, String mobile) throws Exception {
        // REPLACE lets repeated runs reuse the same monitorId. device_id becomes "d" + monitorId
        // (tests later look up "dfm1"), and the SIM number is stored without leading zeros, as in
        // authCode.
        jdbc.update("REPLACE INTO monitor (monitor_id, monitor_name, plate_color, device_id, device_number, device_type,"
            + " simcard_number) VALUES (?, ?, 1, ?, ?, '1', ?)", monitorId, plate, "d" + monitorId, "n" + monitorId,
            mobile.replaceFirst("^0+", ""));
        Client c = new Client(6971);
        c.send(frame808("0100", mobile, register(plate)));
        // The body starts at hex char 26, after the 7E and the 12 header bytes. Chars 26–31 hold
        // the echoed serial 0001 and the result byte, so "000100" means success.
        Assert.assertEquals("000100", c.read808().substring(26, 32));
        c.send(frame808("0102", mobile, authCode(mobile)));
        // In the general reply, chars 26–29 echo the serial, 30–33 the answered id 0102 and 34–35
        // the result 00.
        Assert.assertEquals("010200", c.read808().substring(30, 36));
        return c;
    }

    /**
     * Makes up to 50 checks 200 ms apart (about 10 s), then returns one final call, so check may
     * run up to 51 times.
     */
    public static boolean waitFor(Callable<Boolean> check) throws Exception {
        for (int i = 0; i < 50 && !check.call(); i++) {
            Thread.sleep(200);
        }
        return check.call();
    }

    /** topic 上是否有同时含 parts 的消息 */
    public static boolean onTopic(String topic, String... parts) {
        Properties p = new Properties();
        p.put("bootstrap.servers", "127.0.0.1:9092");
        // A new group id per call plus earliest reset makes every call read the topic from its
        // start, including records from earlier runs; callers pass unique markers.
        p.put("group.id", "t-" + System.nanoTime());
        p.put("auto.offset.reset", "earliest");
        try (KafkaConsumer<String, String> c = new KafkaConsumer<>(p, new StringDeserializer(), new StringDeserializer())) {
            c.subscribe(Collections.singletonList(topic));
            // 40 polls of up to 500 ms each give about 20 s before returning false.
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

    /**
     * 808 帧: 0x7E + 头和体(hex) + 校验码 + 0x7E, 并转义
     */
    public static byte[] frame808(String headAndBodyHex) {
        byte[] raw = CoderUtil.hexToBytes(headAndBodyHex);
        int check = 0;
        for (byte b : raw) {
            // The checksum is the XOR of all unescaped header and body bytes and is computed
            // before any escaping.
            check ^= b;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x7E);
        // The loop runs one past the end so the checksum byte gets the same escaping: 0x7E becomes
        // 7D 02 and 0x7D becomes 7D 01. The outer flags are written raw.
        for (int i = 0; i <= raw.length; i++) {
            int b = i < raw.length ? raw[i] & 0xFF : check & 0xFF;
            if (b == 0x7E || b == 0x7D) {
                out.write(0x7D);
                out.write(b == 0x7E ? 0x02 : 0x01);
            } else {
                out.write(b);
            }
        }
        out.write(0x7E);
        return out.toByteArray();
    }

    /** 一个终端/客户端的 TCP 连接 */
    public static class Client implements AutoCloseable {

        private final Socket socket;

        public Client(int port) throws IOException {
            socket = new Socket("127.0.0.1", port);
            // With a 5 s read timeout, read808 and readLine return null instead of blocking
            // forever.
            socket.setSoTimeout(5000);
        }

        public void send(byte[] data) throws IOException {
            socket.getOutputStream().write(data);
            socket.getOutputStream().flush();
        }

        /** 读一个 0x7E...0x7E 帧, 返回 hex(含首尾 7E); 超时返回 null */
        public String read808() throws IOException {
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                int b;
                while ((b = in.read()) != -1) {
                    if (out.size() == 0 && b != 0x7E) {
                        continue;
                    }
                    out.write(b);
                    // A 0x7E with more than one byte buffered closes the frame. A second 0x7E
                    // right after the opening one gives size 2, so the buffer restarts with that
                    // 7E as a new opening flag.
                    if (b == 0x7E && out.size() > 2) {
                        return CoderUtil.bytesToHex(out.toByteArray());
                    }
                    if (b == 0x7E && out.size() == 2) {
                        out.reset();
                        out.write(b);
                    }
                }
            } catch (SocketTimeoutException e) {
                return null;
            }
            return null;
        }

        /** 读一行文本; 超时返回 null */
        public String readLine() throws IOException {
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                int b;
                // The newline is dropped and a '\r' stays. On end of stream the bytes read so far
                // are returned, possibly an empty string.
                while ((b = in.read()) != -1 && b != '\n') {
                    out.write(b);
                }
            } catch (SocketTimeoutException e) {
                return null;
            }
            return out.toString("UTF-8");
        }

        /** 对端是否已关闭连接 */
        public boolean isClosedByPeer() throws IOException {
            try {
                // If the peer sent data, this consumes one byte and returns false. A timeout also
                // gives false, and any other IOException, such as a reset, counts as closed.
                return socket.getInputStream().read() == -1;
            } catch (SocketTimeoutException e) {
                return false;
            } catch (IOException e) {
                return true;
            }
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }
    }
}
