/*
 * Encodes the transmission control body as four single bytes, in order: channel, control command,
 * close type and switched stream type. Each value keeps its low 8 bits, and every getBuf call
 * returns a new buffer.
 */
package com.zw.protocol.t808.coder.encode.body.video;

import com.zw.common.domain.t808.video.RealTranmissionControl;
import com.zw.common.utils.JttProtocolTypeEnum;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/** 音视频实时传输控制(0x9102) */
public class EnRealTranmissionControl extends T808EnCodeBody {

    private RealTranmissionControl data;

    public EnRealTranmissionControl(RealTranmissionControl data, JttProtocolTypeEnum deviceType) {
        this.data = data;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        body.writeByte(data.getChannelNum());
        body.writeByte(data.getControl());
        body.writeByte(data.getCloseType());
        body.writeByte(data.getSwitchStreamType());
        return body;
    }
}
