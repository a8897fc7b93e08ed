/*
 * Boots the whole application and checks that it can be reached. It builds a port list from 8080,
 * thPort, webPort and each comma-separated entry of t808Ports. It waits until every port accepts a
 * TCP connection, then expects HTTP 200 from the login page.
 */
package com.zw;

import static org.junit.Assert.assertEquals;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Value;

/**
 * 整个应用对真实服务启动: 每个监听端口可连接, 登录页 200
 */
public class ApplicationStartTest extends TestSupport {

    @Value("${netty.t808Ports}")
    private String t808Ports;

    @Value("${netty.thPort}")
    private int thPort;

    @Value("${netty.webPort}")
    private int webPort;

    @Test
    public void contextStartsAndPortsListen() throws Exception {
        List<Integer> ports = new ArrayList<>(Arrays.asList(8080, thPort, webPort));
        for (String item : t808Ports.split(",")) {
            // Each item is split on ':' and the second field is parsed as the port, so an item
            // like "x:6971" yields 6971; an item with no colon throws
            // ArrayIndexOutOfBoundsException.
            ports.add(Integer.valueOf(item.split(":")[1].trim()));
        }
        for (int port : ports) {
            connect(port);
        }
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:8080/f3/login.do").openConnection();
        assertEquals(200, http.getResponseCode());
    }

    /** 服务器在启动后异步绑定端口, 最多等 10 秒 */
    private static void connect(int port) throws Exception {
        // There are up to 21 attempts, each with a 1 s connect timeout. Only the 20 sleeps between
        // failures (20 × 500 ms) make up the 10 s, so the real worst case is longer.
        for (int i = 0; ; i++) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress("127.0.0.1", port), 1000);
                return;
            } catch (Exception e) {
                if (i >= 20) {
                    throw new AssertionError("port " + port + " not listening", e);
                }
                Thread.sleep(500);
            }
        }
    }
}
