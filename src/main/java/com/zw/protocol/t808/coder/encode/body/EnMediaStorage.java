/*
 * Builds the file upload command body by writing the MediaStorage fields, in wire order, into a
 * new growable buffer on each getBuf call. Strings go through writeString, times are written as
 * BCD and a null alarm becomes eight zero bytes.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.zw.common.domain.t808.body.MediaStorage;
import com.zw.common.utils.CoderUtil;
import com.zw.common.utils.JttProtocolTypeEnum;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/** 文件上传指令(0x9206) */
public class EnMediaStorage extends T808EnCodeBody {

    private MediaStorage data;

    public EnMediaStorage(MediaStorage data, JttProtocolTypeEnum deviceType) {
        this.data = data;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        writeString(body, data.getServerIp());
        body.writeShort(data.getPort());
        writeString(body, data.getUserName());
        writeString(body, data.getPassword());
        writeString(body, data.getFilePath());
        body.writeByte(data.getChannelNum());
        body.writeBytes(CoderUtil.stringToBcd(data.getStartTime()));
        body.writeBytes(CoderUtil.stringToBcd(data.getEndTime()));
        // A null alarm is written as 0, so the 64-bit field is always present and the type bytes
        // after it keep their offsets.
        body.writeLong(data.getAlarm() == null ? 0 : data.getAlarm());
        body.writeByte(data.getMediaType());
        body.writeByte(data.getStreamType());
        body.writeByte(data.getStorageType());
        body.writeByte(data.getExecuteCondition());
        return body;
    }

    /** 长度 BYTE + GBK 字符串 */
    private static void writeString(ByteBuf body, String value) {
        byte[] bytes = CoderUtil.getStringToGbkBytesByVersion(value, 0);
        // writeByte keeps only the low 8 bits of the length, so each GBK string must fit in 255
        // bytes for the prefix to match its content.
        body.writeByte(bytes.length);
        body.writeBytes(bytes);
    }
}
