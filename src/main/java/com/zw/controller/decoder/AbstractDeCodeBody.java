/*
 * Shared helpers for console packet parsers: hex text is validated and wrapped as a ByteBuf,
 * fields are read back as hex, and check raises IllegalArgumentException with a message.
 * Subclasses parse in their constructor and store the result in body for getBody.
 */
package com.zw.controller.decoder;

import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * 控制台报文解析: 由 hex 字符串解析出 body, 非法报文抛异常
 */
public abstract class AbstractDeCodeBody {

    protected Object body;

    public Object getBody() {
        return body;
    }

    protected static boolean isHex(String value) {
        // Requires an even length and only hex digits; an empty string fails the + in the pattern.
        return value.length() % 2 == 0 && value.matches("[0-9A-Fa-f]+");
    }

    /**
     * hex(可含空白) 转 ByteBuf
     */
    protected static ByteBuf toBuf(String hex) {
        // Whitespace is stripped before validation, so "5B 00" passes.
        String value = hex.replaceAll("\\s", "");
        if (!isHex(value)) {
            throw new IllegalArgumentException("非法hex: " + hex);
        }
        return Unpooled.wrappedBuffer(CoderUtil.hexToBytes(value));
    }

    protected static String readHex(ByteBuf in, int len) {
        return CoderUtil.bytesToHex(CoderUtil.getBytes(in, len));
    }

    protected static void check(boolean ok, String message) {
        if (!ok) {
            throw new IllegalArgumentException(message);
        }
    }
}
