/*
 * Encodes outbound T808Message objects into 808 frames for one link. getBody produces the body
 * bytes, first from T808CommonCoder and otherwise by message id. encode then builds a 2013 or 2019
 * header from the link's protocol type, appends the body, XORs all bytes into a check code,
 * escapes 0x7E and 0x7D, and wraps the result in 0x7E flags. The hex of the written frame is saved
 * through DeviceManager and pushed to web pages for the bound device. A message whose body cannot
 * be encoded produces no bytes, and an encoding exception fails the write.
 */
package com.zw.protocol.t808.coder.factory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zw.common.domain.device.OnlineDevice;
import com.zw.common.domain.t808.T808Message;
import com.zw.common.domain.t808.T808MsgHead;
import com.zw.common.domain.t808.body.DeleteArea;
import com.zw.common.domain.t808.body.DriverRecord;
import com.zw.common.domain.t808.body.Photograph;
import com.zw.common.domain.t808.body.QueryParams;
import com.zw.common.domain.t808.body.SendQuiz;
import com.zw.common.domain.t808.body.version13.SetLine13;
import com.zw.common.domain.t808.body.version13.SetPolygonArea13;
import com.zw.common.domain.t808.f3.PenetrateDown13;
import com.zw.common.utils.CoderUtil;
import com.zw.common.utils.JttProtocolTypeEnum;
import com.zw.handle.ChannelManager;
import com.zw.handle.DeviceManager;
import com.zw.handle.web.WebSocketManager;
import com.zw.protocol.aso.coder.encoder.EnPenetrateDown;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.t808.coder.encode.body.EnDeleteArea;
import com.zw.protocol.t808.coder.encode.body.EnDriverRecord;
import com.zw.protocol.t808.coder.encode.body.EnQueryParams;
import com.zw.protocol.t808.coder.encode.body.EnSendQuiz;
import com.zw.protocol.t808.coder.encode.body.F3.EnPenetrateDown13;
import com.zw.protocol.t808.coder.encode.body.version19.EnSetLine19;
import com.zw.protocol.t808.coder.encode.body.version19.EnSetPolygonArea19;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.EncoderException;
import io.netty.handler.codec.MessageToByteEncoder;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** 808 下发编码: 消息头(2013/2019) + 消息体 + 校验码, 转义, 首尾 0x7E */
public class T808MsgEncoder extends MessageToByteEncoder<T808Message> {

    private static final Logger logger = LoggerFactory.getLogger(T808MsgEncoder.class);

    private final DeviceManager deviceManager;

    private final JttProtocolTypeEnum protocolType;

    public T808MsgEncoder(DeviceManager deviceManager, JttProtocolTypeEnum protocolType) {
        this.deviceManager = deviceManager;
        this.protocolType = protocolType;
    }

    @Override
    protected void encode(ChannelHandlerContext ctx, T808Message msg, ByteBuf out) {
        T808MsgHead head = msg.getMsgHead();
        // The header layout follows the link's protocol type, not anything in the message.
        boolean v19 = protocolType.isVersion2019();
        ByteBuf body = null;
        try {
            body = getBody(head.getMsgID(), msg.getMsgBody(), v19);
        } catch (Exception e) {
            logger.error("808下发编码异常", e);
            // 让写操作失败, 不当作已下发
            throw new EncoderException(e);
        }
        // With no encoder for this id and body, nothing is written and the message is only logged.
        if (body == null) {
            logger.warn("808下发未编码, msgId={}, type={}", head.getMsgID(), protocolType);
            return;
        }
        int len = body.readableBytes();
        head.setMsgLen(len);
        ByteBuf frame = Unpooled.buffer();
        frame.writeShort(head.getMsgID());
        // 消息体属性: 低 10 位长度, 2019 版第 14 位版本标识 + 协议版本号 1
        frame.writeShort((len & 0x3FF) | (v19 ? 0x4000 : 0));
        // The 2019 header adds a protocol version byte, always 1 here, after the property word; a
        // 30-byte 2019 body gets property 0x401E.
        if (v19) {
            frame.writeByte(1);
        }
        // The mobile is left-padded with zeros to 20 digits, and its last 20 (2019) or 12 (2013)
        // digits are BCD-packed. Under 2013, 13912345678 becomes 013912345678, and a null mobile
        // becomes all zeros.
        String mobile = StringUtils.leftPad(StringUtils.defaultString(head.getMobile()), 20, '0');
        frame.writeBytes(CoderUtil.stringToBcd(mobile.substring(mobile.length() - (v19 ? 20 : 12))));
        // No package total or number is written, and the split bit stays clear.
        frame.writeShort(head.getMsgSN());
        frame.writeBytes(body);
        byte[] raw = ByteBufUtil.getBytes(frame);
        // The check code is the XOR of every header and body byte, taken before escaping.
        int check = 0;
        for (byte b : raw) {
            check ^= b;
        }
        int start = out.writerIndex();
        out.writeByte(0x7E);
        // The loop runs one step past raw so that the check code is escaped as well.
        for (int i = 0; i <= raw.length; i++) {
            int b = i < raw.length ? raw[i] & 0xFF : check & 0xFF;
            if (b == 0x7E || b == 0x7D) { // 7E -> 7D02, 7D -> 7D01
                out.writeByte(0x7D);
                b -= 0x7C;
            }
            out.writeByte(b);
        }
        out.writeByte(0x7E);
        // Without a DeviceManager the frame is still written, but it is neither saved nor pushed.
        if (deviceManager == null) {
            return;
        }
        // start marks where this frame began in out, so the dump covers only the bytes just
        // written.
        String hex = ByteBufUtil.hexDump(out, start, out.writerIndex() - start).toUpperCase();
        OnlineDevice device = ChannelManager.getSingleDevice(ctx.channel());
        deviceManager.saveEncodeInstruct(head, device, hex);
        if (device != null) {
            WebSocketManager.sendMsgToSocket("下发：", hex, device);
        }
    }

    /**
     * Converts any body by serializing it to JSON and parsing that as the target class, so maps
     * and objects with matching field names both work.
     */
    private static <T> T as(Object body, Class<T> clazz) {
        return JSON.parseObject(JSON.toJSONString(body), clazz);
    }

    private static byte[] gbk(String value) {
        return CoderUtil.getStringToGbkBytesByVersion(value, 0);
    }

    /**
     * Sets the encoder's protocol version to 1 on 2019 links and 0 otherwise, then builds the
     * buffer.
     */
    private static ByteBuf encode(T808EnCodeBody encoder, boolean v19) {
        encoder.protocolVersion = v19 ? 1 : 0;
        return encoder.getBuf();
    }

    /** 按 msgId 选消息体编码, 无对应编码时返回 null */
    private ByteBuf getBody(int msgId, Object msgBody, boolean v19) {
        // Common encoders from T808CommonCoder take precedence over the switch below.
        T808EnCodeBody encoder = msgBody == null ? null
                : T808CommonCoder.getCommonCodeBody(msgBody, msgId, protocolType);
        if (encoder != null) {
            return encode(encoder, v19);
        }
        ByteBuf body = Unpooled.buffer();
        // Null and byte[] bodies get an empty JSONObject, so the numeric reads below yield 0 and
        // the string reads yield null.
        JSONObject json = msgBody == null || msgBody instanceof byte[] ? new JSONObject() : as(msgBody, JSONObject.class);
        switch (msgId) {
            case 0x8001: // 平台通用应答
                body.writeShort(json.getIntValue("msgSN"));
                body.writeShort(json.getIntValue("msgID"));
                body.writeByte(json.getIntValue("result"));
                break;
            case 0x8100: // 注册应答, 成功时带鉴权码
                body.writeShort(json.getIntValue("msgSN"));
                body.writeByte(json.getIntValue("result"));
                // The auth code is appended only on result 0; any other result ends the body after
                // the result byte.
                if (json.getIntValue("result") == 0) {
                    body.writeBytes(gbk(json.getString("authCode")));
                }
                break;
            case 0x8106:
                return encode(new EnQueryParams(as(msgBody, QueryParams.class)), v19);
            case 0x8302:
                return encode(new EnSendQuiz(as(msgBody, SendQuiz.class)), v19);
            case 0x8601:
                return encode(new EnDeleteArea(as(msgBody, DeleteArea.class)), v19);
            case 0x8700: // 行驶记录: 命令字 + 记录仪数据帧
            case 0x8701:
                // 0x8700 and 0x8701 share this layout: the command byte from DriverRecord, then
                // the recorder frame built by EnDriverRecord.
                DriverRecord record = as(msgBody, DriverRecord.class);
                body.writeByte(record.getCW());
                body.writeBytes(new EnDriverRecord(record).getBuf());
                break;
            case 0x8900:
                // ASO links build the pass-through from the raw JSON; every other link converts
                // the body to PenetrateDown13.
                return encode(protocolType == JttProtocolTypeEnum.ASO ? new EnPenetrateDown(json)
                        : new EnPenetrateDown13(as(msgBody, PenetrateDown13.class), protocolType), v19);
            case 0x8300: // 文本: 标志 + [2019 文本类型] + 文本
                body.writeByte(json.getIntValue("flag"));
                if (v19) {
                    body.writeByte(json.getIntValue("textType"));
                }
                body.writeBytes(gbk(json.getString("text")));
                break;
            case 0x8400: // 电话回拨
                body.writeByte(json.getIntValue("flag"));
                body.writeBytes(gbk(json.getString("phoneNumber")));
                break;
            case 0x8801: // 摄像头立即拍摄
                Photograph photo = as(msgBody, Photograph.class);
                body.writeByte(photo.getWayID());
                body.writeShort(photo.getCommand());
                body.writeShort(photo.getTime());
                body.writeByte(photo.getSaveSign());
                body.writeByte(photo.getResolution());
                body.writeByte(photo.getQuality());
                body.writeByte(photo.getLuminance());
                body.writeByte(photo.getContrast());
                body.writeByte(photo.getSaturation());
                body.writeByte(photo.getChroma());
                break;
            case 0x8105: // 终端控制: 命令字 + 命令参数
                body.writeByte(json.getIntValue("cw"));
                body.writeBytes(gbk(json.getString("param")));
                break;
            case 0x8604: // 多边形区域、路线: 仅 2019 版, 其余落到 default
                // On a 2013 link, 0x8604 drops into the 0x8606 test, which also fails, and ends in
                // default.
                if (v19) {
                    return encode(new EnSetPolygonArea19(as(msgBody, SetPolygonArea13.class)), v19);
                }
            case 0x8606:
                if (v19) {
                    return encode(new EnSetLine19(as(msgBody, SetLine13.class)), v19);
                }
            default:
                // A byte[] body is sent as is and a null body yields an empty body. Any other
                // object returns null, so unmatched ids with structured bodies are not sent.
                if (msgBody instanceof byte[]) {
                    body.writeBytes((byte[]) msgBody);
                } else if (msgBody != null) {
                    return null;
                }
        }
        return body;
    }
}
