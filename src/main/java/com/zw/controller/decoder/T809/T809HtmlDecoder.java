/*
 * Parses one hex-encoded 809-2011 frame in the constructor. It checks the 0x5B and 0x5D flags,
 * unescapes the content into a new buffer, and verifies the CRC and the declared length. It then
 * reads the header and a body shaped by the message ID. The result is a T809Message with a
 * JSONObject body, stored in body. readHead can be overridden, and the 2019 subclass adds its
 * header field through it. A failed check throws IllegalArgumentException; reads past the buffer
 * throw Netty's IndexOutOfBoundsException.
 */
package com.zw.controller.decoder.T809;

import com.alibaba.fastjson.JSONObject;
import com.zw.common.domain.t809.T809Message;
import com.zw.common.domain.t809.T809MsgHead;
import com.zw.common.utils.CoderUtil;
import com.zw.controller.decoder.AbstractDeCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * JT/T 809-2011 报文解析: 0x5B...0x5D, 反转义, 头, 主业务体(车辆子业务头), CRC
 */
public class T809HtmlDecoder extends AbstractDeCodeBody {

    public T809HtmlDecoder(String hex) {
        ByteBuf raw = toBuf(hex);
        int size = raw.readableBytes();
        // A frame needs at least three bytes, and the first and last bytes must be the flags.
        check(size > 2 && raw.getUnsignedByte(0) == 0x5B && raw.getUnsignedByte(size - 1) == 0x5D, "头尾标识错误");
        // 反转义: 5A01->5B, 5A02->5A, 5E01->5D, 5E02->5E
        ByteBuf in = Unpooled.buffer(size);
        // Skips the two flag bytes. An escape byte consumes the next one, so 5A 01 becomes a
        // single 5B. An escape byte just before the tail flag reads the 0x5D as its second byte
        // and fails the check.
        for (int i = 1; i < size - 1; i++) {
            int b = raw.getUnsignedByte(i);
            if (b == 0x5A || b == 0x5E) {
                int next = raw.getUnsignedByte(++i);
                check(next == 1 || next == 2, "转义错误");
                b = b == 0x5A ? (next == 1 ? 0x5B : 0x5A) : (next == 1 ? 0x5D : 0x5E);
            }
            in.writeByte(b);
        }
        // The last two unescaped bytes are the CRC; end marks where header plus body stop.
        int end = in.writerIndex() - 2;
        check(crc(in, end) == in.getUnsignedShort(end), "CRC错误");
        T809MsgHead head = new T809MsgHead();
        readHead(in, head);
        // The declared length counts the unescaped content plus both flags. Example: a 22-byte
        // header, no body and the 2-byte CRC make 24 bytes, so msgLength must be 26.
        check(head.getMsgLength() == in.writerIndex() + 2, "数据长度错误");
        T809Message msg = new T809Message();
        msg.setMsgHead(head);
        msg.setMsgBody(readBody(in, head, end));
        // Fails when parsing the body ran into the CRC bytes.
        check(in.readerIndex() <= end, "消息体长度错误");
        body = msg;
    }

    /**
     * 头: 长度, 流水号, 业务类型, 下级平台接入码, 版本号, 加密标识, 密钥
     */
    protected void readHead(ByteBuf in, T809MsgHead head) {
        // Field order is fixed at 4+4+2+4+3+1+4 = 22 bytes; version bytes 1, 0, 0 become "1.0.0".
        head.setMsgLength(in.readUnsignedInt());
        head.setMsgSN((int) in.readUnsignedInt());
        head.setMsgID(in.readUnsignedShort());
        head.setMsgGNSSCenterID((int) in.readUnsignedInt());
        head.setVersionFlag(in.readUnsignedByte() + "." + in.readUnsignedByte() + "." + in.readUnsignedByte());
        head.setEncryptFlag(in.readUnsignedByte());
        head.setEncryptKey(in.readUnsignedInt());
    }

    private JSONObject readBody(ByteBuf in, T809MsgHead head, int end) {
        // Passing true keeps insertion order, so the JSON lists fields in wire order.
        JSONObject result = new JSONObject(true);
        int msgId = head.getMsgID();
        // Encrypted bodies are not decrypted; everything up to the CRC is returned as hex.
        if (head.getEncryptFlag() == 1) {
            result.put("data", readHex(in, end - in.readerIndex()));
            return result;
        }
        switch (msgId) {
            case 0x1001:
                // 主链路登录请求
                result.put("userId", in.readUnsignedInt());
                result.put("password", CoderUtil.getASCIIString(in, 8));
                result.put("downLinkIp", CoderUtil.getASCIIString(in, 32));
                result.put("downLinkPort", in.readUnsignedShort());
                break;
            case 0x1002:
                result.put("result", in.readUnsignedByte());
                result.put("verifyCode", in.readUnsignedInt());
                break;
            case 0x1300:
            case 0x9300:
                // 平台间交互: 子业务类型, 长度, 数据
                readSub(in, result);
                break;
            default:
                // Vehicle-type IDs have a middle nibble of 2 or more and a zero low byte. 0x1200
                // and 0x9400 qualify; 0x1000 and 0x1201 do not. An empty body falls through to
                // hex.
                if ((msgId & 0x0F00) >= 0x0200 && (msgId & 0x00FF) == 0 && end > in.readerIndex()) {
                    // 车辆类主业务: 车牌 GBK[21], 颜色, 子业务类型, 长度, 数据
                    result.put("vehicleNo", CoderUtil.getGBKString(in, 21));
                    result.put("vehicleColor", in.readUnsignedByte());
                    readSub(in, result);
                } else {
                    result.put("data", readHex(in, end - in.readerIndex()));
                }
                break;
        }
        return result;
    }

    private void readSub(ByteBuf in, JSONObject result) {
        // The sub-type is shown as four uppercase hex digits, so 0x1202 becomes "1202".
        result.put("dataType", String.format("%04X", in.readUnsignedShort()));
        // The DWORD length is cast to int, and readHex reads exactly that many bytes.
        int len = (int) in.readUnsignedInt();
        result.put("dataLength", len);
        result.put("data", readHex(in, len));
    }

    /**
     * CRC-16/CCITT (0x1021, 初值 0xFFFF): 头到体
     */
    private static int crc(ByteBuf in, int end) {
        // MSB-first CRC with no final XOR, over bytes 0 to end-1; the mask drops bits shifted
        // above 16.
        int crc = 0xFFFF;
        for (int i = 0; i < end; i++) {
            crc ^= in.getUnsignedByte(i) << 8;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }
}
