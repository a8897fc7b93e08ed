/*
 * Encodes the resource list query as channel, BCD start and end times, 64-bit alarm flags, then
 * the media, stream and storage type bytes. This order matches the per-item layout that
 * DeVideoResourcesList reads, without the file size.
 */
package com.zw.protocol.t808.coder.encode.body.video;

import com.zw.common.domain.t808.video.VideoResources;
import com.zw.common.utils.CoderUtil;
import com.zw.common.utils.JttProtocolTypeEnum;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/** 查询资源列表(0x9205) */
public class EnVideoResources extends T808EnCodeBody {

    private VideoResources data;

    public EnVideoResources(VideoResources data, JttProtocolTypeEnum deviceType) {
        this.data = data;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        body.writeByte(data.getChannelNum());
        body.writeBytes(CoderUtil.stringToBcd(data.getStartTime()));
        body.writeBytes(CoderUtil.stringToBcd(data.getEndTime()));
        // 报警标志 64 位
        body.writeLong(data.getAlarm() == null ? 0 : data.getAlarm());
        body.writeByte(data.getMediaType());
        body.writeByte(data.getStreamType());
        body.writeByte(data.getStorageType());
        return body;
    }
}
