/*
 * Static big-endian readers and writers for ByteBuf and byte arrays: unsigned integers, BCD
 * digits, zero-padded fixed-length GBK and ASCII text, and hex. Every reader advances the ByteBuf
 * reader index, so callers must call them in field order.
 */
package com.zw.common.utils;

import io.netty.buffer.ByteBuf;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * 编解码工具: 大端 BYTE/WORD/DWORD、BCD、GBK、ASCII (JT/T 808 数据类型)
 */
public class CoderUtil {

    public static final Charset GBK = Charset.forName("GBK");

    public static int getByte(ByteBuf in) {
        return in.readUnsignedByte();
    }

    public static int getShort(ByteBuf in) {
        return in.readUnsignedShort();
    }

    /**
     * Returns long because DWORD values above 2147483647 do not fit in an int.
     */
    public static long getInt(ByteBuf in) {
        return in.readUnsignedInt();
    }

    /**
     * Reads exactly len bytes; Netty throws IndexOutOfBoundsException when fewer are readable.
     */
    public static byte[] getBytes(ByteBuf in, int len) {
        byte[] bytes = new byte[len];
        in.readBytes(bytes);
        return bytes;
    }

    /**
     * 读取 BCD[len], 如时间 BCD[6] 得到 yyMMddHHmmss
     */
    public static String getBcdString(ByteBuf in, int len) {
        return bcdToString(getBytes(in, len));
    }

    /**
     * Each byte gives two digits, high nibble first: bytes 0x13 0x80 give "1380".
     */
    public static String bcdToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append((b & 0xF0) >> 4).append(b & 0x0F);
        }
        return sb.toString();
    }

    /**
     * 读取 GBK 字符串, 去掉末尾补位的 0x00
     */
    public static String getGBKString(ByteBuf in, int len) {
        return trimZero(new String(getBytes(in, len), GBK));
    }

    public static String getASCIIString(ByteBuf in, int len) {
        return trimZero(new String(getBytes(in, len), StandardCharsets.US_ASCII));
    }

    /**
     * Strips only trailing NULs; a NUL inside the text stays.
     */
    private static String trimZero(String value) {
        int end = value.length();
        while (end > 0 && value.charAt(end - 1) == '\0') {
            end--;
        }
        return value.substring(0, end);
    }

    /**
     * 数字字符串转 BCD, 奇数位前补 0
     */
    public static byte[] stringToBcd(String value) {
        // Odd-length input gets a leading zero: "123" becomes "0123", then bytes 0x01 0x23.
        if (value.length() % 2 != 0) {
            value = "0" + value;
        }
        byte[] bytes = new byte[value.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(value.charAt(2 * i), 16);
            int low = Character.digit(value.charAt(2 * i + 1), 16);
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }

    public static byte[] ASCIIToBytesByLen(String value, int len) {
        return toBytesByLen(value == null ? new byte[0] : value.getBytes(StandardCharsets.US_ASCII), len);
    }

    public static byte[] GBKStringToBytesByLen(String value, int len) {
        return toBytesByLen(value == null ? new byte[0] : value.getBytes(GBK), len);
    }

    /**
     * 定长字段: 不足补 0x00, 超长截断
     */
    private static byte[] toBytesByLen(byte[] src, int len) {
        byte[] bytes = new byte[len];
        System.arraycopy(src, 0, bytes, 0, Math.min(len, src.length));
        return bytes;
    }

    /**
     * 字符串按 GBK 编码, 2013 与 2019 版相同(长度由调用方写入)
     */
    public static byte[] getStringToGbkBytesByVersion(String value, int protocolVersion) {
        // Returns unpadded GBK bytes, or an empty array for null.
        return value == null ? new byte[0] : value.getBytes(GBK);
    }

    /**
     * Whitespace is removed first, so "7E 01" gives 0x7E 0x01. A trailing odd digit is dropped by
     * the length / 2 sizing.
     */
    public static byte[] hexToBytes(String hex) {
        hex = hex.replaceAll("\\s", "");
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * Writes two uppercase digits per byte, so 0x0A becomes "0A"; AbstractDeCodeBody.readHex
     * relies on this.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
