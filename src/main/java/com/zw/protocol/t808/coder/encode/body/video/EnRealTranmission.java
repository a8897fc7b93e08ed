/*
 * Encodes the real-time audio/video request as the server block followed by channel, data type and
 * stream type bytes. writeServer is public and static so that the playback request and alarm
 * attachment encoders emit the same address layout.
 */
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
        writeServer(body, data.getServerIp(), data.getTcpPort(), data.getUdpPort());
        body.writeByte(data.getChannelNum());
        body.writeByte(data.getType());
        body.writeByte(data.getStreamType());
        return body;
    }

    /** 服务器 IP 长度 + IP + TCP 端口 + UDP 端口 */
    public static void writeServer(ByteBuf body, String serverIp, int tcpPort, int udpPort) {
        // getBytes uses the platform default charset. The single length byte holds only the low 8
        // bits of the byte count, and both ports are written as big-endian 16-bit values.
        byte[] ip = serverIp.getBytes();
        body.writeByte(ip.length);
        body.writeBytes(ip);
        body.writeShort(tcpPort);
        body.writeShort(udpPort);
    }
}
