/*
 * Decodes hand-built uplink frames through T808Decoder13 on an embedded Netty channel and checks
 * the typed body for JT/T 1078 video resource lists and audio/video attributes, the Ji Lin driver
 * identity report, a 2019 registration and the 0x0900 F6 passthrough. The body helper builds a
 * header for the chosen protocol version, appends serial number 0001 and the body hex, and frames
 * the result with TestSupport.frame808. It then decodes the frame, checks the message ID and
 * returns the body. The pad helper fills fixed-width string fields out to their byte width.
 */
package com.zw.protocol.t808.coder.decode;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONArray;
import com.zw.TestSupport;
import com.zw.common.domain.t808.T808Message;
import com.zw.common.domain.t808.body.Register;
import com.zw.common.domain.t808.body.version13.PenetrateUp13;
import com.zw.common.domain.t808.body.versionsafety.IdentityDiscern;
import com.zw.common.domain.t808.body.video.VideoAttribute;
import com.zw.common.domain.t808.body.video.VideoResourceItem;
import com.zw.common.domain.t808.body.video.VideoResourcesList;
import com.zw.common.utils.JttProtocolTypeEnum;
import com.zw.protocol.t808.coder.factory.T808Decoder13;

import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;

import org.junit.Test;

/** 上行消息体解码(JT/T 1078、吉标驾驶员身份识别、2019 注册、0x0900 F6), 帧按标准格式手工拼出 */
public class UplinkBodyDecodeTest {

    private static Object body(JttProtocolTypeEnum type, int msgId, String body) {
        // The length comes from the hex, two characters per byte. In the 2019 header, 0x4000 sets
        // the version bit of the properties, and version 01 and a 10-byte BCD phone follow.
        // Example: the F6 body is 38 characters, so 19 bytes and properties 0x4013 under 2019, or
        // 0x0013 under 2013.
        String head = type.isVersion2019()
                ? String.format("%04X%04X0100000000013912345678", msgId, 0x4000 | body.length() / 2)
                : String.format("%04X%04X013912345678", msgId, body.length() / 2);
        EmbeddedChannel ch = new EmbeddedChannel(new T808Decoder13(null, type));
        ch.writeInbound(Unpooled.wrappedBuffer(TestSupport.frame808(head + "0001" + body)));
        T808Message msg = ch.readInbound();
        // The message ID is checked before the body is returned, so a frame decoded as the wrong
        // type fails here rather than at the caller's cast.
        assertEquals(msgId, msg.getMsgHead().getMsgID());
        return msg.getMsgBody();
    }

    /**
     * Appends 00 bytes until the hex covers the given number of bytes; longer input comes back
     * unchanged. Example: pad("5A57", 11) gives 5A57 followed by nine 00 bytes, 22 characters.
     */
    private static String pad(String hex, int bytes) {
        StringBuilder sb = new StringBuilder(hex);
        while (sb.length() < bytes * 2) {
            sb.append("00");
        }
        return sb.toString();
    }

    @Test
    public void videoGroup() {
        // Serial 0005, item count 1, then one item: channel, BCD start and end times, an 8-byte
        // alarm field of 3, three one-byte type fields, and a file size of 0x00001000 = 4096.
        VideoResourcesList list = (VideoResourcesList) body(JttProtocolTypeEnum.BASE_2013, 0x1205,
                "000500000001" + "01240102030405240102031405" + "0000000000000003" + "000101" + "00001000");
        assertEquals(5, list.getMsgSN());
        assertEquals(1, list.getResources().size());
        VideoResourceItem item = list.getResources().get(0);
        assertEquals("240102031405", item.getEndTime());
        assertEquals(3L, item.getAlarm());
        assertEquals(4096L, item.getFileSize());

        // The one-byte fields sit around an audio frame length word 0x0140 = 320. Video coding
        // 0x62 = 98 comes seventh, and the last byte, 08, is the maximum video channel count.
        VideoAttribute attr = (VideoAttribute) body(JttProtocolTypeEnum.BASE_2013, 0x1003, "060102010140016204" + "08");
        assertEquals(320, attr.getAudioFrameLen());
        assertEquals(98, attr.getVideoCoding());
        assertEquals(8, attr.getMaxVideoChannels());
    }

    @Test
    public void driverIdentityJiLin() {
        // A 28-byte location block: latitude 0x015752A0 = 22500000 and longitude 0x06CB8080 =
        // 114000000 in millionths of a degree, then altitude, speed 0x0258 = 600 and direction 90.
        String location = "00000000" + "00000000" + "015752A0" + "06CB8080" + "0010" + "0258" + "005A" + "240102030405";
        // Similarity is the word 0x1A0A = 6666, and the face ID is length-prefixed: 03 and then
        // "F01". Everything after the location block and the following byte, four bytes here,
        // comes back as the image.
        IdentityDiscern discern = (IdentityDiscern) body(JttProtocolTypeEnum.JI_LIN_2013, 0x0E10,
                "00" + "32" + "1A0A" + "01" + "03463031" + location + "00" + "FFD8FFD9");
        assertEquals("F01", discern.getFaceId());
        assertEquals(6666, discern.getSimilarity());
        // Speed 600 is in tenths, giving 60.0, and latitude 22500000 / 1e6 gives 22.5.
        assertEquals(60.0, discern.getGpsInfo().getSpeed(), 0.001);
        assertEquals(22.5, discern.getGpsInfo().getOriginalLatitude(), 0.001);
        assertEquals(4, discern.getImage().length);
    }

    @Test
    public void register2019() {
        // The 2019 layout widens the manufacturer field to 11 bytes and the model and device ID to
        // 30 bytes each. The decoded strings come back without their zero padding.
        Register register = (Register) body(JttProtocolTypeEnum.BASE_2019, 0x0100,
                "002C0133" + pad("5A57", 11) + pad("4633", 30) + pad("5430303031", 30) + "01" + "D4C1423132333435");
        assertEquals(307, register.getCityId());
        assertEquals("ZW", register.getManufacturerId());
        assertEquals("T0001", register.getDeviceId());
        assertEquals("粤B12345", register.getPlateNumber());
    }

    @Test
    public void penetrateF6KeepsSensorList() {
        // After F6 and one more byte, 02 gives two 8-byte entries. The last four bytes of the
        // second entry, 0x000000C8 = 200, show up as "value" at index 1 of "demarcates".
        PenetrateUp13 up = (PenetrateUp13) body(JttProtocolTypeEnum.BASE_2013, 0x0900,
                "F6" + "41" + "02" + "0000000100000064" + "00000002000000C8");
        JSONArray list = up.getSensorF6().getJSONArray("demarcates");
        assertEquals(2, list.size());
        assertEquals(200L, list.getJSONObject(1).getLongValue("value"));
    }
}
