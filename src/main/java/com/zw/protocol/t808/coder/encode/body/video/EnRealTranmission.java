package com.zw.protocol.t808.coder.encode.body.video;

import com.zw.common.domain.t808.video.RealTranmission;
import com.zw.common.utils.JttProtocolTypeEnum;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/** 实时音视频传输请求(0x9101) */
public class EnRealTranmission extends T808EnCodeBody {

    private RealTranmission data;

    public EnRealTranmission(RealTranmission data, JttProtocolTypeEnum deviceType) {
        this.data = data;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        byte[] ip = data.getServerIp().getBytes();
        body.writeByte(ip.length);
        body.writeBytes(ip);
        body.writeShort(data.getTcpPort());
        body.writeShort(data.getUdpPort());
        body.writeByte(data.getChannelNum());
        body.writeByte(data.getType());
        body.writeByte(data.getStreamType());
        return body;
    }
}
