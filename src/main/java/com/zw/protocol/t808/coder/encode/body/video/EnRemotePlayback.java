/*
 * Encodes the remote playback request as the server block from EnRealTranmission.writeServer, six
 * single-byte selectors, and then the start and end times as BCD. En0x9261 inherits this layout
 * without change.
 */
package com.zw.protocol.t808.coder.encode.body.video;

import com.zw.common.domain.t808.video.RemotePlayback;
import com.zw.common.utils.CoderUtil;
import com.zw.common.utils.JttProtocolTypeEnum;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/** 远程录像回放请求(0x9201) */
public class EnRemotePlayback extends T808EnCodeBody {

    private RemotePlayback data;

    public EnRemotePlayback(RemotePlayback data, JttProtocolTypeEnum deviceType) {
        this.data = data;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        EnRealTranmission.writeServer(body, data.getServerIp(), data.getTcpPort(), data.getUdpPort());
        body.writeByte(data.getChannelNum());
        body.writeByte(data.getMediaType());
        body.writeByte(data.getStreamType());
        body.writeByte(data.getStorageType());
        body.writeByte(data.getPlaybackWay());
        body.writeByte(data.getMultiple());
        // Start is written before end. Swapping these two lines would swap the time window sent to
        // the terminal.
        body.writeBytes(CoderUtil.stringToBcd(data.getStartTime()));
        body.writeBytes(CoderUtil.stringToBcd(data.getEndTime()));
        return body;
    }
}
