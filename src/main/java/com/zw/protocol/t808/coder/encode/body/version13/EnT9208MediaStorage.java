/*
 * Encodes the alarm attachment upload command in this order: the server block shared with the
 * real-time request, a 16-byte alarm id, a 32-byte alarm number and 16 zero bytes.
 */
package com.zw.protocol.t808.coder.encode.body.version13;

import com.zw.common.domain.t808.f3.T9028F3MediaStorage;
import com.zw.common.utils.CoderUtil;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.t808.coder.encode.body.video.EnRealTranmission;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Arrays;

/** 报警附件上传指令(0x9208) */
public class EnT9208MediaStorage extends T808EnCodeBody {

    private T9028F3MediaStorage data;

    public EnT9208MediaStorage(T9028F3MediaStorage data) {
        this.data = data;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        EnRealTranmission.writeServer(body, data.getServerIp(), data.getTcpPort(), data.getUdpPort());
        // Arrays.copyOf pads a short hex-decoded id with zeros and cuts a long one, so this field
        // is always exactly 16 bytes.
        body.writeBytes(Arrays.copyOf(CoderUtil.hexToBytes(data.getAlarmId()), 16));
        body.writeBytes(CoderUtil.ASCIIToBytesByLen(data.getAlarmNumber(), 32));
        // 预留
        body.writeZero(16);
        return body;
    }
}
