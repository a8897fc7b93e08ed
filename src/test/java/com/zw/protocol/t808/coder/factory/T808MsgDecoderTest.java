/*
 * Feeds hand-built JT/T 808 frames through T808Decoder13 on an embedded Netty channel and checks
 * the parsed header and bodies. It covers a general ack and an auth, a 2013 registration, a
 * location report with additional items, and a 2019 header. It also sends a frame whose check code
 * is corrupted, which must be dropped while the channel stays open. The channel helper writes each
 * byte array as its own inbound buffer, so frames can follow stray bytes; decode is the 2013
 * shortcut for a single frame.
 */
package com.zw.protocol.t808.coder.factory;

import static com.zw.TestSupport.frame808;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zw.common.domain.message.LocationStromInfo;
import com.zw.common.domain.t808.T808Message;
import com.zw.common.domain.t808.body.Auth;
import com.zw.common.domain.t808.body.GeneralAck;
import com.zw.common.domain.t808.body.Register;
import com.zw.common.utils.CoderUtil;
import com.zw.common.utils.JttProtocolTypeEnum;

import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;
import org.junit.Test;

/**
 * 808 上行解码: 手工按 JT/T 808 格式拼帧
 */
public class T808MsgDecoderTest {
    /**
     * ID 0001, properties 0005 (a 5-byte body), BCD phone 013912345678 and serial 0007. The body
     * acknowledges serial 0003 of message 8103 with result 00.
     */
    private static final String ACK = "00010005013912345678000700038103" + "00";

    /**
     * Each array is a separate write, so the decoder has to find frame boundaries across reads
     * rather than get one frame per buffer.
     */
    private static EmbeddedChannel channel(JttProtocolTypeEnum type, byte[]... data) {
        EmbeddedChannel ch = new EmbeddedChannel(new T808Decoder13(null, type));
        for (byte[] d : data) {
            ch.writeInbound(Unpooled.wrappedBuffer(d));
        }
        return ch;
    }

    private static T808Message decode(String headAndBody) {
        return channel(JttProtocolTypeEnum.BASE_2013, frame808(headAndBody)).readInbound();
    }

    @Test
    public void headAndAcks() {
        T808Message msg = decode(ACK);
        assertEquals(0x0001, msg.getMsgHead().getMsgID());
        assertEquals("13912345678", msg.getMsgHead().getMobile());
        assertEquals(7, msg.getMsgHead().getMsgSN());
        assertEquals(5, msg.getMsgHead().getMsgLen());
        assertEquals("1", msg.getMsgHead().getDeviceType());
        GeneralAck ack = (GeneralAck) msg.getMsgBody();
        assertEquals(3, ack.getMsgSN());
        assertEquals(0x8103, ack.getMsgID());
        assertEquals(0, ack.getResult());
        // ID 0102 with a 6-byte body whose ASCII bytes spell auth12; the whole body is taken as
        // the auth code.
        Auth auth = (Auth) decode("01020006013912345678000861757468" + "3132").getMsgBody();
        assertEquals("auth12", auth.getAuthCode());
    }

    @Test
    public void register2013() {
        // The 2013 widths are a 5-byte manufacturer, a 20-byte model (M1 plus 18 zero bytes) and a
        // 7-byte device ID. Body total: 2+2+5+20+7+1+8 = 45 = 0x2D, matching the properties in the
        // header below.
        String body = "002C0133" + "4142434445" + "4D31" + "000000000000000000000000000000000000"
                + "54303030303031" + "01" + "BEA9413132333435";
        Register reg = (Register) decode("0100002D0139123456780001" + body).getMsgBody();
        assertEquals(44, reg.getProvinceId());
        assertEquals(307, reg.getCityId());
        assertEquals("ABCDE", reg.getManufacturerId());
        assertEquals("M1", reg.getDeviceModel());
        assertEquals("T000001", reg.getDeviceId());
        assertEquals(1, reg.getPlateColor());
        assertEquals("京A12345", reg.getPlateNumber());
    }

    @Test
    public void locationWithItems() {
        // Altitude 0x0032 = 50, speed 0x025D = 605 tenths giving 60.5, and direction 90. The items
        // are mileage (01, 4 bytes of 100 tenths, giving 10.0), satellites (31, 1 byte of 12), and
        // an item E1 that has no field of its own, so it stays as hex in extras. Body: 28+6+3+4 =
        // 41 = 0x29.
        String body = "00000001" + "00000002" + String.format("%08X%08X", 22500000, 114050000) + "0032025D005A"
                + "240102030405" + "010400000064" + "31010C" + "E102ABCD";
        T808Message msg = decode("020000290139123456780002" + body);
        LocationStromInfo gps = (LocationStromInfo) msg.getMsgBody();
        assertEquals(22.5, gps.getOriginalLatitude(), 1e-9);
        assertEquals(114.05, gps.getLongitude(), 1e-9);
        assertEquals(60.5, gps.getGpsSpeed(), 1e-9);
        assertEquals(50.0, gps.getAltitude(), 1e-9);
        assertEquals(90.0, gps.getDirection(), 1e-9);
        assertEquals("240102030405", gps.getTime());
        assertEquals(2L, (long) gps.getStatus());
        assertEquals(1L, (long) gps.getAlarm());
        assertEquals(10.0, gps.getMileage(), 1e-9);
        assertEquals(12, (int) gps.getSatellites());
        assertEquals("ABCD", gps.getExtras().get("E1"));
        assertEquals("1", gps.getProtocolType());
    }

    @Test
    public void badCheckCodeDropped() {
        // The serial is changed to 6 so the corrupt frame is distinct from the good one. Flipping
        // a bit in the byte just before the closing flag breaks the check code.
        byte[] bad = frame808(ACK.replace("0007", "0006"));
        bad[bad.length - 2] ^= 0x01;
        // Stray bytes 0102, then the corrupt frame, then a good one. Exactly one message, serial
        // 7, must come out, and the channel must not be closed.
        EmbeddedChannel ch = channel(JttProtocolTypeEnum.BASE_2013, CoderUtil.hexToBytes("0102"), bad, frame808(ACK));
        T808Message msg = ch.readInbound();
        assertEquals(7, msg.getMsgHead().getMsgSN());
        assertNull(ch.readInbound());
        assertEquals(true, ch.isActive());
    }

    @Test
    public void head2019() {
        // Properties 0x4005 carry the version bit and a 5-byte body. Version 01 and the 10-byte
        // phone follow; the leading zeros of the phone are stripped on decode.
        byte[] frame = frame808("00014005" + "01" + "00000000013912345678" + "0009" + "000A810300");
        T808Message msg = channel(JttProtocolTypeEnum.BASE_2019, frame).readInbound();
        assertEquals("13912345678", msg.getMsgHead().getMobile());
        assertEquals(9, msg.getMsgHead().getMsgSN());
        assertEquals("11", msg.getMsgHead().getDeviceType());
        assertEquals(10, ((GeneralAck) msg.getMsgBody()).getMsgSN());
    }
}
