/*
 * Checks and parses one hex-encoded frame of this kind. The checks run in order: header 0x2929,
 * the declared length against the real buffer end, a trailing 0x0D, then an XOR over the frame. It
 * then builds an ordered JSONObject with the command, a four-byte dotted address and, for commands
 * 0x80/0x81/0x82/0x8E, the position fields. Any content left before the checksum is kept as hex in
 * "data", and the object is stored in body; each failed test goes through check() with its
 * message.
 */
package com.zw.controller.decoder.bsj;

import com.alibaba.fastjson.JSONObject;
import com.zw.common.utils.CoderUtil;
import com.zw.controller.decoder.AbstractDeCodeBody;

import io.netty.buffer.ByteBuf;

/**
 * 博实结报文解析: 0x2929, 主信令, 包长(之后到包尾), 伪IP, 内容, 异或校验, 0x0D
 */
public class BsjHtmlDecoder extends AbstractDeCodeBody {

    public BsjHtmlDecoder(String hex) {
        ByteBuf in = toBuf(hex);
        check(in.readUnsignedShort() == 0x2929, "包头错误");
        int command = in.readUnsignedByte();
        // The length counts from just after itself to the tail byte. Header (2) and command (1)
        // put the reader at 3, so end = 5 + len; len 6 gives end 11, the smallest frame: header 2,
        // command 1, length 2, address 4, XOR 1, tail 1.
        int end = in.readerIndex() + 2 + in.readUnsignedShort();
        check(in.writerIndex() == end && end >= 11 && in.getUnsignedByte(end - 1) == 0x0D, "包长或包尾错误");
        int xor = 0;
        // The XOR runs over every byte from the header up to, but not including, the checksum byte
        // at end - 2.
        for (int i = 0; i < end - 2; i++) {
            xor ^= in.getUnsignedByte(i);
        }
        check(xor == in.getUnsignedByte(end - 2), "校验错误");
        JSONObject result = new JSONObject(true);
        result.put("command", String.format("%02X", command));
        result.put("ip", in.readUnsignedByte() + "." + in.readUnsignedByte() + "." + in.readUnsignedByte() + "."
            + in.readUnsignedByte());
        if (command == 0x80 || command == 0x81 || command == 0x82 || command == 0x8E) {
            // 位置: 时间 BCD[6], 纬度 ddmm.mmmm BCD[4], 经度 dddmm.mmm BCD[4], 速度 BCD[2], 方向 BCD[2], 状态
            result.put("time", CoderUtil.getBcdString(in, 6));
            String lat = CoderUtil.getBcdString(in, 4);
            String lon = CoderUtil.getBcdString(in, 4);
            // The eight BCD digits are ddmmmmmm: "22321234" gives 22 + 32.1234 / 60 ≈ 22.5354.
            // Longitude uses three degree digits instead, so "11355432" gives 113 + 55.432 / 60.
            result.put("latitude", Integer.parseInt(lat.substring(0, 2))
                + Double.parseDouble(lat.substring(2, 4) + "." + lat.substring(4)) / 60);
            result.put("longitude", Integer.parseInt(lon.substring(0, 3))
                + Double.parseDouble(lon.substring(3, 5) + "." + lon.substring(5)) / 60);
            result.put("speed", Integer.parseInt(CoderUtil.getBcdString(in, 2)));
            result.put("direction", Integer.parseInt(CoderUtil.getBcdString(in, 2)));
            result.put("status", String.format("%02X", in.readUnsignedByte()));
        }
        // The position block must not run into the checksum; whatever lies between it and the
        // checksum becomes "data".
        check(in.readerIndex() <= end - 2, "内容长度错误");
        result.put("data", readHex(in, end - 2 - in.readerIndex()));
        body = result;
    }
}
