/*
 * Frames a text protocol, delimited by '*' and '#', out of a TCP byte stream and turns each frame
 * into a JSONObject. decode drops bytes before the first '*', waits for a '#' while up to
 * MAX_FRAME bytes are buffered, and then emits the result of parse. parse splits the frame on
 * commas and, for V1 position frames, adds time, validity, coordinates, speed, direction and
 * status.
 */
package com.zw.protocol.th.factory;

import com.alibaba.fastjson.JSONObject;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 天禾文本协议: *TH,终端号,命令,...# ; V1 位置:
 * *XX,ID,V1,时间hhmmss(GMT),A/V,纬度ddmm.mmmm,N/S,经度dddmm.mmmm,E/W,速度(节),方向,日期ddmmyy,状态(4字节hex, 负逻辑)#
 */
public class ThDecoder extends ByteToMessageDecoder {

    private static final int MAX_FRAME = 1024;

    private static final DateTimeFormatter GMT_TIME = DateTimeFormatter.ofPattern("ddMMyyHHmmss");

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyMMddHHmmss");

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) {
        // With no '*' anywhere, every buffered byte is junk and is dropped so it is not scanned
        // again.
        int start = in.indexOf(in.readerIndex(), in.writerIndex(), (byte) '*');
        if (start < 0) {
            in.skipBytes(in.readableBytes());
            return;
        }
        // Bytes before the frame start are skipped, so readableBytes below counts from the '*'.
        in.readerIndex(start);
        int end = in.indexOf(start, in.writerIndex(), (byte) '#');
        if (end < 0) {
            // An unfinished frame stays buffered until more than 1024 bytes are pending; then
            // everything is dropped to bound memory.
            if (in.readableBytes() > MAX_FRAME) {
                in.skipBytes(in.readableBytes());
            }
            return;
        }
        // The frame text includes both delimiters; for example, start 0 and end 9 give 10
        // characters.
        String text = in.toString(start, end - start + 1, StandardCharsets.US_ASCII);
        in.readerIndex(end + 1);
        out.add(parse(text));
    }

    /**
     * 一帧 -> maker, id, cmd, fields, original; V1 另有 gpsTime(北京时间), valid, latitude, longitude, speed(km/h), direction, status
     */
    public static JSONObject parse(String frameText) {
        String text = StringUtils.removeEnd(StringUtils.removeStart(frameText.trim(), "*"), "#");
        // A limit of -1 keeps trailing empty fields, so field indexes stay fixed even when the
        // last values are blank.
        String[] f = text.split(",", -1);
        JSONObject json = new JSONObject(true);
        json.put("original", frameText);
        json.put("maker", f[0]);
        json.put("id", f.length > 1 ? f[1] : null);
        json.put("cmd", f.length > 2 ? f[2] : null);
        json.put("fields", f);
        // Fields 3 to 12 are read only when at least 13 fields exist, so a short V1 frame keeps
        // just the common keys.
        if ("V1".equals(json.getString("cmd")) && f.length >= 13) {
            // The ddmmyy date and hhmmss time join into one GMT stamp that is shifted 8 hours and
            // reformatted; for example, 010124 and 163000 give 240102003000.
            json.put("gpsTime", LocalDateTime.parse(f[11] + f[3], GMT_TIME).plusHours(8).format(TIME));
            json.put("valid", "A".equals(f[4]));
            json.put("latitude", degree(f[5], 2) * ("S".equals(f[6]) ? -1 : 1));
            json.put("longitude", degree(f[7], 3) * ("W".equals(f[8]) ? -1 : 1));
            // Knots are converted to km/h and rounded to one decimal: 10 knots is 18.52,
            // Math.round(185.2) is 185, and the result is 18.5.
            json.put("speed", Math.round(number(f[9]) * 1.852 * 10) / 10.0);
            json.put("direction", number(f[10]));
            json.put("status", f[12]);
        }
        return json;
    }

    /** ddmm.mmmm / dddmm.mmmm -> 度 */
    private static double degree(String value, int degreeLen) {
        // A value too short to hold the degree digits, such as an empty field, yields 0.
        if (value.length() < degreeLen) {
            return 0;
        }
        // The leading degree digits are added to the remaining minutes divided by 60, then rounded
        // to six decimals; for example, 3015.5000 with length 2 gives 30 + 15.5/60 = 30.258333.
        double degree = Integer.parseInt(value.substring(0, degreeLen)) + number(value.substring(degreeLen)) / 60;
        return Math.round(degree * 1e6) / 1e6;
    }

    private static double number(String value) {
        // Blank text counts as 0, and other non-numeric text makes Double.parseDouble throw
        // NumberFormatException.
        return StringUtils.isBlank(value) ? 0 : Double.parseDouble(value);
    }
}
