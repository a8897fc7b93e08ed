/*
 * Checks and parses one hex-encoded frame of the two-start-bit kind, plus a device type from the
 * caller, into an ordered JSONObject stored in body. The constructor validates the length, the
 * 0x0D0A stop bits and the CRC before reading anything. It then reads the protocol number and
 * dispatches to readGps, readLbs and readStatus, which each consume their fixed fields from the
 * shared reader position. The serial number is read last, by absolute index, so content the switch
 * did not parse is ignored.
 */
package com.zw.controller.decoder.kks;

import com.alibaba.fastjson.JSONObject;
import com.zw.common.utils.CoderUtil;
import com.zw.controller.decoder.AbstractDeCodeBody;

import io.netty.buffer.ByteBuf;

/**
 * KKS/GT06 报文解析: 0x7878(长度1字节) / 0x7979(长度2字节), 协议号, 内容, 序列号, CRC-ITU, 0x0D0A
 */
public class KksHtmlDecoder extends AbstractDeCodeBody {

    public KksHtmlDecoder(String hex, String deviceType) {
        ByteBuf in = toBuf(hex);
        int start = in.readUnsignedShort();
        check(start == 0x7878 || start == 0x7979, "起始位错误");
        // With a 0x7878 start the length is one byte and the reader stands at 3; with 0x7979 it is
        // two bytes and the reader stands at 4.
        int len = start == 0x7878 ? in.readUnsignedByte() : in.readUnsignedShort();
        // 停止位位置; 长度 = 协议号 + 内容 + 序列号 + CRC
        int end = in.readerIndex() + len;
        // The frame must end exactly after the two stop bytes, so extra trailing data or a short
        // buffer fails here.
        check(in.writerIndex() == end + 2 && in.getUnsignedShort(end) == 0x0D0A, "长度或停止位错误");
        // The CRC covers index 2 (the length field) up to end - 2, which leaves out the start bits
        // and the CRC itself.
        check(crcItu(in, 2, end - 2) == in.getUnsignedShort(end - 2), "CRC错误");
        JSONObject result = new JSONObject(true);
        result.put("deviceType", deviceType);
        int protocol = in.readUnsignedByte();
        result.put("protocol", String.format("%02X", protocol));
        switch (protocol) {
            case 0x01:
                // 登录: 终端ID(IMEI) BCD[8]
                result.put("imei", CoderUtil.getBcdString(in, 8));
                break;
            case 0x12:
            case 0x22:
                readGps(in, result);
                readLbs(in, result);
                break;
            case 0x16:
            case 0x26:
                // 报警: GPS + LBS(长度含自身) + 状态
                readGps(in, result);
                // The LBS length byte counts itself, so lbsEnd is taken before it is skipped.
                // Jumping to lbsEnd afterwards skips any LBS bytes beyond the eight that readLbs
                // reads; a length of 9 matches exactly.
                int lbsEnd = in.readerIndex() + in.getUnsignedByte(in.readerIndex());
                in.skipBytes(1);
                readLbs(in, result);
                in.readerIndex(lbsEnd);
                readStatus(in, result);
                break;
            case 0x13:
                readStatus(in, result);
                break;
            default:
                break;
        }
        // The serial number sits in the 2 bytes just before the CRC at end - 2. Reading it with
        // getUnsignedShort leaves the reader index unchanged.
        check(in.readerIndex() <= end - 4, "内容长度错误");
        result.put("serialNo", in.getUnsignedShort(end - 4));
        body = result;
    }

    /**
     * Reads 18 bytes. The six time bytes are plain binary values printed as two decimal digits
     * each, so bytes 24,3,5,… give "240305…". Satellites keep only the low nibble. Raw coordinates
     * divided by 1,800,000 give degrees, so 40,500,000 becomes 22.5. Bit 0x0400 clear negates
     * latitude, bit 0x0800 set negates longitude, the course is the low 10 bits (0–1023), and bit
     * 12 is the "located" flag.
     */
    private void readGps(ByteBuf in, JSONObject result) {
        byte[] time = CoderUtil.getBytes(in, 6);
        result.put("time", String.format("%02d%02d%02d%02d%02d%02d", time[0], time[1], time[2], time[3], time[4], time[5]));
        result.put("satellites", in.readUnsignedByte() & 0x0F);
        double lat = in.readUnsignedInt() / 1800000.0;
        double lon = in.readUnsignedInt() / 1800000.0;
        result.put("speed", in.readUnsignedByte());
        int courseStatus = in.readUnsignedShort();
        result.put("latitude", (courseStatus & 0x0400) != 0 ? lat : -lat);
        result.put("longitude", (courseStatus & 0x0800) != 0 ? -lon : lon);
        result.put("course", courseStatus & 0x03FF);
        result.put("located", (courseStatus >> 12) & 1);
    }

    /**
     * Consumes exactly 8 bytes: mcc 2, mnc 1, lac 2, cellId 3.
     */
    private void readLbs(ByteBuf in, JSONObject result) {
        result.put("mcc", in.readUnsignedShort());
        result.put("mnc", in.readUnsignedByte());
        result.put("lac", in.readUnsignedShort());
        result.put("cellId", in.readUnsignedMedium());
    }

    /**
     * Consumes 5 single bytes; "acc" is bit 1 of the terminal info byte, so 0x02 gives acc 1.
     */
    private void readStatus(ByteBuf in, JSONObject result) {
        int info = in.readUnsignedByte();
        result.put("terminalInfo", info);
        result.put("acc", (info >> 1) & 1);
        result.put("voltage", in.readUnsignedByte());
        result.put("gsm", in.readUnsignedByte());
        result.put("alarm", in.readUnsignedByte());
        result.put("language", in.readUnsignedByte());
    }

    /**
     * CRC-ITU (X.25): 从包长度到序列号
     */
    private static int crcItu(ByteBuf in, int from, int to) {
        // Reflected form with polynomial 0x8408: start at 0xFFFF, shift each byte in one bit at a
        // time, and return the ones' complement masked to 16 bits.
        int crc = 0xFFFF;
        for (int i = from; i < to; i++) {
            crc ^= in.getUnsignedByte(i);
            for (int k = 0; k < 8; k++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8408 : crc >>> 1;
            }
        }
        return ~crc & 0xFFFF;
    }
}
