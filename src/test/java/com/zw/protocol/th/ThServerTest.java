package com.zw.protocol.th;

import static org.junit.Assert.*;

import com.zw.TestSupport;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import redis.clients.jedis.Jedis;

/** 天禾: 绑定终端 V1 上线、位置状态入 Redis 与存储; 未绑定的被拒绝 */
public class ThServerTest extends TestSupport {

    @Test
    public void boundTerminalOnline() throws Exception {
        // REPLACE INTO lets the test run again without a duplicate-key failure.
        jdbc.update("REPLACE INTO monitor (monitor_id, monitor_name, device_id, device_number, device_type)"
            + " VALUES ('thm1', 'TH1', 'dthm1', 'TH0000001', '3')");
        // Nanos are dropped because the message carries whole seconds. The same instant feeds the
        // HHmmss and ddMMyy fields and the expected local time.
        LocalDateTime gmt = LocalDateTime.now().withNano(0);
        String time = gmt.format(DateTimeFormatter.ofPattern("HHmmss"));
        String date = gmt.format(DateTimeFormatter.ofPattern("ddMMyy"));
        try (Client c = new Client(6903); Jedis jedis = new Jedis("127.0.0.1", 6379)) {
            // Coordinates are degrees and minutes: 2234.0000 gives 22 + 34/60 = 22.566667 and
            // 11400.6000 gives 114 + 0.6/60 = 114.01. Speed 10.00 knots × 1.852 = 18.52, stored as
            // 18.5.
            c.send(("*TH,TH0000001,V1," + time + ",A,2234.0000,N,11400.6000,E,10.00,90," + date + ",FFFFFBFF#").getBytes());
            assertTrue(waitFor(() -> jedis.get("thm1-vehiclestatus") != null));
            assertTrue(jedis.get("thm1-vehiclestatus").contains("\"speed\":\"18.5\""));
            // Storage is expected to carry the sent time shifted by eight hours.
            String local = gmt.plusHours(8).format(DateTimeFormatter.ofPattern("yyMMddHHmmss"));
            assertTrue(onTopic("f3_storage", "\"latitude\":22.566667,", "\"longitude\":114.01,", local, "thm1"));
        }
    }

    @Test
    public void unboundTerminalRefused() throws Exception {
        try (Client c = new Client(6903)) {
            // TH0000009 is not inserted, so the server refuses it and closes the socket.
            c.send("*TH,TH0000009,V1,120000,A,2234.0000,N,11400.6000,E,0,0,010124,FFFFFFFF#".getBytes());
            assertTrue(c.isClosedByPeer());
        }
    }
}
