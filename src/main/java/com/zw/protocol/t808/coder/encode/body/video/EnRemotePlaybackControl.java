/*
 * Encodes the playback control body as three single bytes (channel, control code and playback
 * multiple), followed by the time from getTime converted to BCD. En0x9262 reuses this body
 * unchanged.
 */
package com.zw.protocol.t808.coder.encode.body.video;

import com.zw.common.domain.t808.video.RemotePlaybackControl;
import com.zw.common.utils.CoderUtil;
import com.zw.common.utils.JttProtocolTypeEnum;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/** 远程录像回放控制(0x9202) */
public class EnRemotePlaybackControl extends T808EnCodeBody {

    private RemotePlaybackControl data;

    public EnRemotePlaybackControl(RemotePlaybackControl data, JttProtocolTypeEnum deviceType) {
        this.data = data;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        body.writeByte(data.getChannelNum());
        body.writeByte(data.getControl());
        body.writeByte(data.getMultiple());
        body.writeBytes(CoderUtil.stringToBcd(data.getTime()));
        return body;
    }
}
