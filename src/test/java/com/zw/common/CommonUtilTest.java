/*
 * Unit checks of the static codec, bit and time helpers, with no Spring context. One buffer is
 * read field by field through CoderUtil, so each getter must consume exactly its width. Bits are
 * numbered from 0 at the least significant end, and time strings use the 12-digit yyMMddHHmmss
 * form in the default zone.
 */
package com.zw.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zw.common.utils.CoderUtil;
import com.zw.common.utils.ConverUtil;
import com.zw.common.utils.DateTimeUtil;
import com.zw.common.utils.StringUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import java.time.LocalDateTime;
import java.time.ZoneId;
import org.junit.Test;

/**
 * 编解码、位、时间规则
 */
public class CommonUtilTest {

    @Test
    public void readsBcdGbkAndNumbers() {
        // BYTE FF, WORD 0102, DWORD FFFFFFFE, BCD[6] 时间, GBK "京A" 补 0x00 到 6 字节
        ByteBuf in = Unpooled.wrappedBuffer(CoderUtil.hexToBytes("FF0102FFFFFFFE200131235959BEA9410000007E"));
        assertEquals(255, CoderUtil.getByte(in));
        assertEquals(0x0102, CoderUtil.getShort(in));
        // A DWORD comes back as an unsigned long, so FFFFFFFE is 4294967294 and not -2.
        assertEquals(0xFFFFFFFEL, CoderUtil.getInt(in));
        assertEquals("200131235959", CoderUtil.getBcdString(in, 6));
        assertEquals("京A", CoderUtil.getGBKString(in, 6));
        // 1 + 2 + 4 + 6 + 6 = 19 of the 20 bytes are consumed, leaving the final 7E.
        assertEquals(1, in.readableBytes());
        // An 11-digit number is left-padded with one zero to 12 digits, which is 6 BCD bytes.
        assertEquals("013912345678", CoderUtil.bcdToString(CoderUtil.stringToBcd("13912345678")));
        assertEquals("BEA94100", CoderUtil.bytesToHex(CoderUtil.GBKStringToBytesByLen("京A", 4)));
        assertEquals("013912345678", StringUtil.getSimcard("13912345678", false));
        // Left-pads with zeros to the given length: 12 chars become 14.
        assertEquals("00013912345678", StringUtil.substringLast("013912345678", 14));
    }

    @Test
    public void readsBits() {
        // 0x2 is binary 10, so bit 1 is set and bit 0 clear; 5 is 101, so bit 2 is set and bit 1
        // clear.
        assertEquals(1, ConverUtil.binaryLongWithOne(0x2L, 1));
        assertEquals(0, ConverUtil.binaryLongWithOne(0x2L, 0));
        assertEquals(1, ConverUtil.binaryLongWithOne(0x80000000L, 31));
        assertEquals(1, ConverUtil.binaryIntegerWithOne(5, 2));
        assertEquals(0, ConverUtil.binaryIntegerWithOne(5, 1));
    }

    @Test
    public void checksTimeStrings() {
        String now = DateTimeUtil.getNowTimeToyymmddhhmmss();
        assertEquals(12, now.length());
        assertTrue(DateTimeUtil.isToday(now));
        assertFalse(DateTimeUtil.isToday("200131235959"));
        long expected = LocalDateTime.of(2020, 1, 31, 23, 59, 59).atZone(ZoneId.systemDefault()).toEpochSecond();
        assertEquals(expected, DateTimeUtil.getSecondTime("200131235959"));
        // An 11-character string yields 0 instead of throwing.
        assertEquals(0, DateTimeUtil.getSecondTime("20013123595"));
        // One second of slack covers the two calls falling on either side of a second boundary.
        assertTrue(Math.abs(DateTimeUtil.getSecondTime(now) - DateTimeUtil.getNowSecondTimestamp()) <= 1);
    }
}
