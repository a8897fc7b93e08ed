/*
 * Drives the web console through HTTP and STOMP over WebSocket. cookie() logs in with the
 * configured credentials and keeps only the session cookie's name=value pair, which page() and the
 * WebSocket handshake reuse. The analysis test posts sample hex messages for several device types
 * and checks the parsed text. The STOMP test subscribes to two device topics but registers only
 * one through /app/subscribe, then sends a location from each terminal on port 6971 and expects
 * messages on the registered topic only.
 */
package com.zw.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSON;
import com.zw.TestSupport;
import com.zw.common.config.SystemConfig;
import com.zw.common.utils.CoderUtil;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.messaging.simp.stomp.StompHeaders;
import org.springframework.messaging.simp.stomp.StompSession;
import org.springframework.messaging.simp.stomp.StompSessionHandlerAdapter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.socket.WebSocketHttpHeaders;
import org.springframework.web.socket.client.standard.StandardWebSocketClient;
import org.springframework.web.socket.messaging.WebSocketStompClient;

public class ConsoleTest extends TestSupport {

    /**
     * This location body is 28 bytes (56 hex chars), which matches the attribute word "001C" used
     * with it.
     */
    private static final String GPS = "0000000000000002015752A006CB808000100258005A240506070809";

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    private SystemConfig systemConfig;

    /**
     * The varargs alternate key and value. An odd count throws ArrayIndexOutOfBoundsException at
     * the last key.
     */
    private ResponseEntity<String> post(String url, String... kv) {
        LinkedMultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        return rest.postForEntity(url, form, String.class);
    }

    private String analyse(String type, String value) {
        // Returns only the "message" field of the JSON reply.
        return JSON.parseObject(post("/f3/analysis.do", "deviceType", type, "value", value).getBody()).getString("message");
    }

    private ResponseEntity<String> page(String cookie) {
        HttpHeaders h = new HttpHeaders();
        h.add("Cookie", cookie);
        // The test checks the Location header of this response to see whether it was sent to the
        // login page.
        return rest.exchange("/f3/login/index.html", HttpMethod.GET, new HttpEntity<>(h), String.class);
    }

    /** 登录成功的会话 Cookie */
    private String cookie() {
        ResponseEntity<String> ok = post("/f3/loginByPwd.do", "name", systemConfig.getLoginName(), "password",
            systemConfig.getLoginPassword());
        assertEquals(0, JSON.parseObject(ok.getBody()).getIntValue("result"));
        // Keeps the text before the first ';', dropping attributes such as Path.
        return ok.getHeaders().getFirst("Set-Cookie").split(";")[0];
    }

    @Test
    public void login() {
        String url = "/f3/loginByPwd.do";
        assertEquals(1002, JSON.parseObject(post(url, "name", systemConfig.getLoginName(), "password", "x").getBody())
            .getIntValue("result"));
        // 无会话 -> 登录页(路径中含免登录的词也一样); 带会话 -> 放行
        assertEquals("/f3/login.do", page("").getHeaders().getLocation().getPath());
        // An authenticated request gets no Location header.
        assertEquals(null, page(cookie()).getHeaders().getLocation());
    }

    @Test
    public void analysis() {
        // Each row holds a device type, the hex input and a fragment the parsed message must
        // contain. Type 1 wraps GPS in a full escaped frame, and type 3 turns ASCII text into hex
        // because the endpoint takes hex.
        String[][] table = {
            {"1", CoderUtil.bytesToHex(frame808("0200001C0139123456780001" + GPS)), "\"latitude\":22.5"},
            {"3", CoderUtil.bytesToHex("*HQ,T1,V1,070809,A,2230.0000,N,11400.0000,E,0,90,060524,FFFFFBFF#".getBytes()), "\"latitude\":22.5"},
            {"6", "78781F12180506070809C90269FB200C3B1A803C145A01CC00287D001FB80002011F0D0A", "\"latitude\":22.5"},
            {"7", "78780D01012345678901234500018CDD0D0A", "\"imei\":\"0123456789012345\""},
            {"8", "292980001B0A141E28240506070809223000001141200000600090800000800D", "\"longitude\":114.2"},
            {"99", "5B00000039000000071200000030390100000000000000BEA94131323334350000000000000000000000000001120200000003010203367F5D", "\"vehicleNo\":\"京A12345\""},
            {"100", "5B00000022000000071005000030390100000000000000000000006553F100701C5D", "\"time\":1700000000"}};
        for (String[] row : table) {
            String m = analyse(row[0], row[1]);
            assertTrue(m, m.contains(row[2]));
        }
        // "zz" is not hex, so parsing fails with the error text. Type 5 takes the unsupported
        // branch.
        assertEquals("解析异常,请检查解析数据是否正确!", analyse("8", "2929zz"));
        assertEquals("该协议暂不支持解析", analyse("5", "00"));
    }

    @Test
    public void stompOnlySubscribedTerminal() throws Exception {
        // Two terminals with separate device numbers and SIM numbers are set up; only WSDEV1 is
        // registered later.
        jdbc.update("REPLACE INTO monitor (monitor_id, device_id, device_number, device_type, simcard_number) VALUES"
            + " ('ws1', 'wsd1', 'WSDEV1', '1', '13900000001'), ('ws2', 'wsd2', 'WSDEV2', '1', '13900000002')");
        List<String> got = new CopyOnWriteArrayList<>();
        // A byte[] payload type delivers frames raw so they can be decoded as UTF-8. The same
        // adapter serves as both session and subscription handler.
        StompSessionHandlerAdapter handler = new StompSessionHandlerAdapter() {
            @Override
            public Type getPayloadType(StompHeaders h) {
                return byte[].class;
            }

            @Override
            public void handleFrame(StompHeaders h, Object payload) {
                got.add(h.getDestination() + " " + new String((byte[]) payload, StandardCharsets.UTF_8));
            }
        };
        WebSocketStompClient client = new WebSocketStompClient(new StandardWebSocketClient());
        String url = "ws://127.0.0.1:8080/websocket";
        // 未登录, 或登录了但来自他源页面: 握手被拒
        for (String origin : new String[] {null, "http://other.example"}) {
            WebSocketHttpHeaders refused = new WebSocketHttpHeaders();
            if (origin != null) {
                refused.add("Cookie", cookie());
                refused.setOrigin(origin);
            }
            try {
                client.connect(url, refused, handler).get(5, TimeUnit.SECONDS);
                fail(origin);
            } catch (ExecutionException e) {
                continue;
            }
        }
        WebSocketHttpHeaders headers = new WebSocketHttpHeaders();
        headers.add("Cookie", cookie());
        // The handshake succeeds only with the session cookie and an Origin matching the server.
        headers.setOrigin("http://127.0.0.1:8080");
        StompSession session = client.connect(url, headers, handler).get(5, TimeUnit.SECONDS);
        session.subscribe("/topic/WSDEV1", handler);
        session.subscribe("/topic/WSDEV2", handler);
        // Both topics are subscribed at STOMP level, so any push for WSDEV2 would arrive and fail
        // the last assertion.
        session.send("/app/subscribe", "{\"deviceNumber\":\"WSDEV1\",\"mobile\":\"13900000001\"}".getBytes());
        // Gives the subscription time to take effect before the terminals send.
        Thread.sleep(500);
        String location = null;
        // The WSDEV2 terminal sends first, so location ends up holding the WSDEV1 frame. Each
        // read808 drains the reply before the next step.
        for (String mobile : new String[] {"013900000002", "013900000001"}) {
            try (Client c = new Client(6971)) {
                c.send(frame808("0102", mobile, authCode(mobile)));
                c.read808();
                // "001C" is the 28-byte GPS length and 0002 is the serial; the frame's hex is what
                // the pushed message must end with.
                byte[] frame = frame808("0200001C" + mobile + "0002" + GPS);
                c.send(frame);
                c.read808();
                location = CoderUtil.bytesToHex(frame);
            }
        }
        Thread.sleep(1000);
        session.disconnect();
        // After the destination, the expected message has a 10-char run of digits and '-', a
        // space, a 12-char run of digits, ':' and '.', a '-', anything, then the sent frame's hex.
        String expected = "/topic/WSDEV1 [-\\d]{10} [:.\\d]{12}-.*" + location;
        assertTrue(got.toString(), got.stream().anyMatch(m -> m.matches(expected)));
        // Every message must be on WSDEV1, so nothing may have reached WSDEV2.
        assertTrue(got.toString(), got.stream().allMatch(m -> m.startsWith("/topic/WSDEV1 ")));
    }
}
