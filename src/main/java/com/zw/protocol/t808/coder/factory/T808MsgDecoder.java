/*
 * Turns the inbound byte stream into T808Message objects. decode cuts frames between 0x7E flags,
 * and decodeFrame unescapes each one, verifies the XOR check code and the declared body length,
 * and parses the header with readHead. Subclasses choose the body decoder in getBodyById. Each
 * accepted frame is recorded through DeviceManager before its body is decoded. Frames that fail a
 * check or throw are logged with their hex and dropped, so one bad frame does not stop the stream.
 */
package com.zw.protocol.t808.coder.factory;

import com.zw.common.domain.device.OnlineDevice;
import com.zw.common.domain.t808.T808Message;
import com.zw.common.domain.t808.T808MsgHead;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.protocol.t808.decode.DeCodeHead;
import com.zw.common.utils.CoderUtil;
import com.zw.common.utils.JttProtocolTypeEnum;
import com.zw.handle.ChannelManager;
import com.zw.handle.DeviceManager;
import com.zw.handle.web.WebSocketManager;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 808 帧解码: 0x7E 分帧、反转义、校验码、消息头, 消息体交给 getBodyById
 */
public abstract class T808MsgDecoder extends ByteToMessageDecoder {
    private static final Logger log = LoggerFactory.getLogger(T808MsgDecoder.class);

    private final DeviceManager deviceManager;

    private final JttProtocolTypeEnum protocolType;

    public T808MsgDecoder(DeviceManager deviceManager, JttProtocolTypeEnum protocolType) {
        this.deviceManager = deviceManager;
        this.protocolType = protocolType;
    }

    /** in: 反转义后的帧, 位于消息体首字节, 消息体后为 [校验码][0x7E]; original: 原始帧 */
    protected abstract AbstractDeCodeBody getBodyById(int msgId, ByteBuf in, DeCodeHead head, byte[] original,
            JttProtocolTypeEnum protocolTypeEnum);

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) {
        while (true) {
            // Bytes before the first flag never belong to a frame; with no flag at all, the whole
            // readable input is discarded.
            int start = in.indexOf(in.readerIndex(), in.writerIndex(), (byte) 0x7E);
            if (start < 0) {
                in.skipBytes(in.readableBytes());
                return;
            }
            in.readerIndex(start);
            int end = in.indexOf(start + 1, in.writerIndex(), (byte) 0x7E);
            // For example, 9000 readable bytes with no second 0x7E are all skipped, while 100
            // bytes stay buffered until more data arrives.
            if (end < 0) {
                // 等待帧尾, 过长则丢弃
                in.skipBytes(in.readableBytes() > 8192 ? in.readableBytes() : 0);
                return;
            }
            if (end == start + 1) {
                // 7E 7E: 前一个是上一帧的结束标识
                in.skipBytes(1);
                continue;
            }
            // The copy includes both flags: start 0 and end 20 give 21 bytes. readBytes moves the
            // reader past the closing flag.
            byte[] frame = new byte[end - start + 1];
            in.readBytes(frame);
            T808Message message = decodeFrame(ctx, frame);
            if (message != null) {
                out.add(message);
            }
        }
    }

    private T808Message decodeFrame(ChannelHandlerContext ctx, byte[] frame) {
        String hex = CoderUtil.bytesToHex(frame);
        try {
            // 反转义, 末尾保留校验码和 0x7E
            ByteBuf in = Unpooled.buffer(frame.length);
            int check = 0;
            // Only bytes between the flags are processed. 7D 01 becomes 7D and 7D 02 becomes 7E,
            // while any other byte after 7D is kept as is. The check code byte is XORed in along
            // with the data.
            for (int i = 1; i < frame.length - 1; i++) {
                int b = frame[i];
                if (b == 0x7D && (frame[i + 1] == 0x01 || frame[i + 1] == 0x02)) {
                    b = frame[++i] == 0x01 ? 0x7D : 0x7E;
                }
                check ^= b;
                in.writeByte(b);
            }
            // Re-adding the flag leaves the body, check code and flag after the header, which both
            // the length test and getBodyById rely on.
            in.writeByte(0x7E);
            // 数据与校验码异或为 0
            if ((check & 0xFF) != 0) {
                log.warn("808校验码错误, 丢弃: {}", hex);
                return null;
            }
            DeCodeHead head = readHead(in);
            // Two bytes remain beyond the body, so a 10-byte body needs 12 readable bytes after
            // the header.
            if (in.readableBytes() - 2 != head.getBodySize()) {
                log.warn("808消息体长度不符, 丢弃: {}", hex);
                return null;
            }
            T808MsgHead msgHead = new T808MsgHead();
            msgHead.setMsgID(head.getMsgId());
            msgHead.setMsgLen(head.getBodySize());
            msgHead.setMobile(head.getMobile());
            msgHead.setMsgSN(head.getMsgSN());
            msgHead.setPackageSum(head.getPackageSum());
            msgHead.setPackageNo(head.getPackageNo());
            msgHead.setDeviceType(protocolType.getType());
            record(ctx, msgHead, hex);
            Object body = null;
            // 分包的后续包只有数据, 不单独解析消息体
            if (head.getPackageNo() <= 1) {
                AbstractDeCodeBody decoder = getBodyById(head.getMsgId(), in, head, frame, protocolType);
                body = decoder == null ? null : decoder.getBody();
            }
            return new T808Message(msgHead, body);
        } catch (Exception e) {
            log.error("808解码异常, 丢弃: {}", hex, e);
            return null;
        }
    }

    /** 消息 ID WORD, 属性 WORD, [版本 BYTE], 手机号 BCD[6]/BCD[10], 流水号 WORD, [总包数 WORD, 包序号 WORD] */
    private static DeCodeHead readHead(ByteBuf in) {
        DeCodeHead head = new DeCodeHead();
        head.setMsgId(CoderUtil.getShort(in));
        int property = CoderUtil.getShort(in);
        // The low 10 bits give the body length, bits 10 to 12 the encryption, bit 13 splitting and
        // bit 14 the 2019 flag. Property 0x4005 means a 2019 header with a 5-byte body.
        head.setBodySize(property & 0x3FF);
        head.setEncryption(property >> 10 & 0x07);
        head.setSubpackage((property & 0x2000) != 0);
        head.setVersion2019((property & 0x4000) != 0);
        if (head.isVersion2019()) {
            head.setProtocolVersion(CoderUtil.getByte(in));
        }
        // 2019 numbers take 10 BCD bytes (20 digits) and earlier ones 6 bytes (12 digits). Leading
        // zeros are removed but a final zero is kept, so 013912345678 becomes 13912345678 and all
        // zeros become 0.
        String phone = CoderUtil.getBcdString(in, head.isVersion2019() ? 10 : 6);
        head.setMobile(phone.replaceFirst("^0+(?!$)", ""));
        head.setMsgSN(CoderUtil.getShort(in));
        if (head.isSubpackage()) {
            head.setPackageSum(CoderUtil.getShort(in));
            head.setPackageNo(CoderUtil.getShort(in));
        }
        return head;
    }

    /** 上行指令记录, 推给订阅该终端的页面; 只用已在线的设备 */
    private void record(ChannelHandlerContext ctx, T808MsgHead head, String hex) {
        if (deviceManager == null) {
            return;
        }
        try {
            // getSingleDevice may find no device. The instruction is still saved, but the web push
            // happens only when a device is found; any failure here is logged without stopping
            // decoding.
            OnlineDevice device = ChannelManager.getSingleDevice(ctx.channel());
            deviceManager.saveDecodeInstruct(head, device, hex);
            if (device != null) {
                WebSocketManager.sendMsgToSocket(String.format("上行[0x%04X]:", head.getMsgID()), hex, device);
            }
        } catch (Exception e) {
            log.error("808上行记录异常: {}", head.getMobile(), e);
        }
    }
}
