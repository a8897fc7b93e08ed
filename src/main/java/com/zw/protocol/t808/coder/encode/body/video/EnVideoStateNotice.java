/*
 * Encodes the transmission state notice as two bytes, the channel followed by the packet loss
 * rate, into a new buffer on each getBuf call. Each getter value is truncated to its low 8 bits.
 */
package com.zw.protocol.t808.coder.encode.body.video;

import com.zw.common.domain.t808.video.VideoStateNotice;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/** 实时音视频传输状态通知(0x9105) */
public class EnVideoStateNotice extends T808EnCodeBody {

    private VideoStateNotice data;

    public EnVideoStateNotice(VideoStateNotice data) {
        this.data = data;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        body.writeByte(data.getChannelNum());
        body.writeByte(data.getLossRate());
        return body;
    }
}
