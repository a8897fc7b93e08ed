/*
 * Decodes audio and video attributes from a fixed 10-byte body, reading all nine fields in one
 * pass.
 */
package com.zw.protocol.t808.coder.decode.body.video;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.video.VideoAttribute;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;
import com.zw.common.utils.JttProtocolTypeEnum;

import io.netty.buffer.ByteBuf;

/**
 * 终端上传音视频属性(0x1003): 音频编码, 声道数, 采样率, 采样位数, 音频帧长度 WORD, 是否支持音频输出,
 * 视频编码, 最大音频物理通道数, 最大视频物理通道数
 */
public class DeVideoAttribute extends AbstractDeCodeBody {
    private VideoAttribute attribute = new VideoAttribute();

    public DeVideoAttribute(ByteBuf in, JttProtocolTypeEnum protocolType) {
        attribute.setAudioCoding(CoderUtil.getByte(in));
        attribute.setAudioChannels(CoderUtil.getByte(in));
        attribute.setAudioSampleRate(CoderUtil.getByte(in));
        attribute.setAudioSampleBits(CoderUtil.getByte(in));
        // The audio frame length is the only two-byte field; every other field is one byte, which
        // gives 4 + 2 + 4 = 10 bytes.
        attribute.setAudioFrameLen(CoderUtil.getShort(in));
        attribute.setAudioOutput(CoderUtil.getByte(in));
        attribute.setVideoCoding(CoderUtil.getByte(in));
        attribute.setMaxAudioChannels(CoderUtil.getByte(in));
        // Reading stops after the maximum video channel count, and any further bytes stay unread.
        attribute.setMaxVideoChannels(CoderUtil.getByte(in));
    }

    @Override
    public T808MsgBody getBody() {
        return attribute;
    }
}
