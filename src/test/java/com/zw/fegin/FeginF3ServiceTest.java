/*
 * Tests the 809 downlink path. Form posts to /sendF3/message carry a JSON msg whose sendType and
 * platform id select the handling. Terminals brought online with online() receive the resulting
 * 808 frame and answer it. The replies sent upstream are polled from the list on port 8761 until
 * one contains every expected fragment. RUN tags plates and the message serial so each run's
 * replies are told apart from earlier ones. Storage to Kafka, queuing while that receiver is
 * flagged down, and download progress from file size are covered too.
 */
package com.zw.fegin;

import static org.junit.Assert.*;

import com.alibaba.fastjson.JSON;
import com.zw.TestSupport;
import com.zw.common.utils.CoderUtil;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.util.LinkedMultiValueMap;

/** 809 下发与应答、存储、下载进度 */
public class FeginF3ServiceTest extends TestSupport {

    /**
     * The remainder keeps RUN in 0..99999, e.g. 1700000012345 gives "12345".
     */
    private static final String RUN = String.valueOf(System.currentTimeMillis() % 100000);

    @Autowired
    private TestRestTemplate rest;

    private void send809(int sendType, String platId, String plate, int dataType, String data) {
        LinkedMultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        // 头中为主业务类型, 体中为子业务类型
        form.add("msg", String.format("{desc:{sendType:%d,t809PlatId:'%s'},data:{msgHead:{msgID:%d,msgSN:%s},msgBody:"
            + "{vehicleNo:'%s',vehicleColor:1,dataType:%d,data:%s}}}", sendType, platId, dataType & 0xFF00, RUN, plate,
            dataType, data));
        assertEquals("success", rest.postForObject("/sendF3/message", form, String.class));
    }

    private void await(String... parts) throws Exception {
        // Up to 120 rounds with a 500 ms sleep after each empty round, about 60 s, then fail.
        for (int i = 0; i < 120; i++, Thread.sleep(500)) {
            for (Object r : JSON.parseArray(rest.getForObject("http://127.0.0.1:8761/receivef3/messages", String.class))) {
                // A record matches only when its text contains every part.
                if (Arrays.stream(parts).allMatch(r.toString()::contains)) {
                    return;
                }
            }
        }
        fail(Arrays.toString(parts));
    }

    @Test
    public void textAckAndRefusals() throws Exception {
        String a = "A" + RUN;
        try (Client c = online("190000095031", a, "190000095031")) {
            send809(2, "p1", a, 0x9503, "{msgPriority:1,msgContent:'hi9503'}");
            String f = c.read808();
            assertTrue(f, f.startsWith("7E8300") && f.contains("0C" + CoderUtil.bytesToHex("hi9503".getBytes())));
            // The general reply echoes the downlink serial (hex chars 22–25), then id 8300 and
            // result 00.
            c.send(frame808("0001", "190000095031", f.substring(22, 26) + "830000"));
            await(a, "\"dataType\":5379", "\"sourceMsgSn\":" + RUN, "\"result\":0");
            send809(2, "p1", a, 0x9502, "{wayID:100}");
            await(a, "\"photoRspFlag\":4");
            // No terminal is online for plate "B" + RUN, and the reply is expected with result 1.
            send809(2, "p1", "B" + RUN, 0x9503, "{}");
            await("B" + RUN, "\"dataType\":5379", "\"result\":1");
        }
    }

    @Test
    public void paramQueryAnswered() throws Exception {
        String q = "Q" + RUN;
        try (Client c = online("190000095034", q, "190000095034")) {
            send809(2, "p-bar", q, 0x9F03, "{paramItems:[1,19]}");
            String f = c.read808();
            assertTrue(f, f.startsWith("7E8106") && f.contains("020000000100000013"));
            // The reply body is the echoed serial, a count of 2, then id 1 with a 4-byte value
            // 0x3C (the awaited 60) and id 0x13 with 9 bytes of ASCII text, whose hex is awaited
            // as is.
            c.send(frame808("0104", "190000095034", f.substring(22, 26) + "02" + "00000001040000003C" + "0000001309"
                + CoderUtil.bytesToHex("127.0.0.1".getBytes())));
            await(q, "\"msgID\":7936", "\"dataType\":7939", "\"sourceMsgSn\":" + RUN, "\"value\":60", "3132372E302E302E31");
        }
    }

    @Test
    public void storage() {
        // sendType 4 is expected to land on f3_storage with the plate.
        send809(4, "p1", "S" + RUN, 0x9503, "{}");
        assertTrue(onTopic("f3_storage", "S" + RUN));
    }

    @Test
    public void fallbackQueuedUntilBack() throws Exception {
        String down = "http://127.0.0.1:8761/receivef3/down?on=";
        // Marks the receiver down. The finally block restores it even if sending fails, and the
        // reply is expected only after it is back, with result 1.
        rest.postForObject(down + "true", null, String.class);
        try {
            send809(2, "p1", "F" + RUN, 0x9503, "{}");
            Thread.sleep(2000);
        } finally {
            rest.postForObject(down + "false", null, String.class);
        }
        await("F" + RUN, "\"dataType\":5379", "\"result\":1");
    }

    @Test
    public void downloadProgress() throws Exception {
        String m = "190000095033";
        String c3 = "C" + RUN;
        // Adds the platform p26 with protocol type 26 that the 0x9B01 request names.
        jdbc.update("REPLACE INTO t809_platform (id, protocol_type) VALUES ('p26', 26)");
        try (Client c = online(m, c3, m)) {
            // 资源列表: 通道 1, 0:00-0:30, 4000000000 字节
            c.send(frame808("1205", m, "00010000000101240101000000240101003000" + StringUtils.repeat("00", 11) + "EE6B2800"));
            c.read808();
            // Start time in epoch seconds for 240101000000 in the default zone; the request spans
            // one hour.
            long start = new SimpleDateFormat("yyMMddHHmmss").parse("240101000000").getTime() / 1000;
            send809(2, "p26", c3, 0x9B01, "{channelId:1,startTime:" + start + ",endTime:" + (start + 3600) + "}");
            String f = c.read808();
            assertTrue(f, f.startsWith("7E9206"));
            File dir = new File("stubs/run/ftp/" + m + "/1_240101000000");
            dir.mkdirs(); // 传了 3/4 到 FTP 替身(稀疏文件)
            try (RandomAccessFile f3 = new RandomAccessFile(new File(dir, "v.mp4"), "rw")) {
                // setLength makes a 3,000,000,000-byte file without writing data. Against the
                // listed 4,000,000,000 bytes that is 75%.
                f3.setLength(3000000000L);
            }
            await(c3, "\"percent\":75");
            // Answering the 0x9206 frame with its serial and result 00 should take progress to
            // 100%.
            c.send(frame808("1206", m, f.substring(22, 26) + "00"));
            await(c3, "\"percent\":100");
        }
    }
}
