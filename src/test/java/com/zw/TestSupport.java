package com.zw;

import com.zw.common.utils.CoderUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.junit.runner.RunWith;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;

/**
 * 测试公共: 整个应用(真实的 Redis、MariaDB、Kafka、stubs 替身)、808 帧、TCP 客户端
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = F3Application.class, webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT)
public abstract class TestSupport {

    /**
     * 808 帧: 0x7E + 头和体(hex) + 校验码 + 0x7E, 并转义
     */
    public static byte[] frame808(String headAndBodyHex) {
        byte[] raw = CoderUtil.hexToBytes(headAndBodyHex);
        int check = 0;
        for (byte b : raw) {
            check ^= b;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x7E);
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
