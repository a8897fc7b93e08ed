/*
 * Encodes downlink messages through T808MsgEncoder on an embedded channel and compares the
 * uppercase hex with frames written by hand. The encode helper fixes the phone at 13800138000,
 * takes the message ID and serial, and parses the body from JSON. The cases are a general ack,
 * delete area, the 1078 real-time request 0x9101, a 2019 header, an ASO 0x8900 passthrough and
 * escaping.
 */
package com.zw.protocol.t808.coder.factory;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.zw.common.domain.t808.T808Message;
import com.zw.common.domain.t808.T808MsgHead;
import com.zw.common.utils.JttProtocolTypeEnum;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.channel.embedded.EmbeddedChannel;

import org.junit.Test;

/** 808 下发编码: 期望帧按 JT/T 808/1078 的布局手写(含校验码) */
public class T808MsgEncoderTest {

    private static String encode(JttProtocolTypeEnum type, int msgId, int sn, String body) {
        T808MsgHead head = new T808MsgHead();
        head.setMsgID(msgId);
        head.setMobile("13800138000");
        head.setMsgSN(sn);
        EmbeddedChannel channel = new EmbeddedChannel(new T808MsgEncoder(null, type));
        channel.writeOutbound(new T808Message(head, JSON.parseObject(body)));
        ByteBuf out = channel.readOutbound();
        String hex = ByteBufUtil.hexDump(out).toUpperCase();
        // The outbound buffer now belongs to the test; releasing it after the hex dump keeps
        // Netty's reference count balanced.
        out.release();
        return hex;
    }

    @Test
    public void generalAck2013() {
        // Body: answered serial 0002, answered ID 512 = 0x0200, result 00. The 2F before the
        // closing flag is the check code.
        assertEquals("7E80010005013800138000000100020200002F7E",
                encode(JttProtocolTypeEnum.BASE_2013, 0x8001, 1, "{msgSN:2,msgID:512,result:0}"));
    }

    @Test
    public void deleteArea() {
        // Area count 02, then each ID as a 4-byte value (258 = 0x00000102): 1 + 4 + 4 = 9 bytes.
        assertEquals("7E860100090138001380000002020000000100000102267E",
                encode(JttProtocolTypeEnum.BASE_2013, 0x8601, 2, "{areaSum:2,areaIDs:[1,258]}"));
    }

    @Test
    public void realTransmission9101() {
        assertEquals("7E9101000F013800138000000307312E322E332E341DBB0000010001BD7E",
                encode(JttProtocolTypeEnum.BASE_2013, 0x9101, 3,
                        "{serverIp:'1.2.3.4',tcpPort:7611,udpPort:0,channelNum:1,type:0,streamType:1}"));
    }

    @Test
    public void text2019Head() {
        // Properties 0x4003 are the version bit plus 3 body bytes; version 01 and the zero-padded
        // 10-byte phone follow.
        assertEquals("7E8300400301000000000138001380000004080141277E",
                encode(JttProtocolTypeEnum.BASE_2019, 0x8300, 4, "{flag:8,textType:1,text:'A'}"));
    }

    @Test
    public void asoPenetrate522() {
        // E6 8020, 参数长度 7(不含通道), 通道 1, 522, 长度 3, 名称长度 BYTE 2, "AB"
        assertEquals("7E8900000D0138001380000006E68020000701020A0003024142627E",
                encode(JttProtocolTypeEnum.ASO, 0x8900, 6, "{type:522,content:'AB'}"));
    }

    @Test
    public void escaping() {
        // 应答流水号 0x7E7D -> 7D02 7D01
        assertEquals("7E8001000501380013800000057D027D010102002B7E",
                encode(JttProtocolTypeEnum.BASE_2013, 0x8001, 5, "{msgSN:32381,msgID:258,result:0}"));
    }
}
