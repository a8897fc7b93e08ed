/*
 * Builds the monthly resource query body in a new buffer on each getBuf call. It writes the
 * channel byte, the year and month converted to BCD, then the media, stream and storage type
 * bytes. En0x9508 inherits this body, and DeVideoResourcesMonth decodes the reply.
 */
package com.zw.protocol.t808.coder.encode.body.video;

import com.zw.common.domain.t808.video.VideoResourcesMonth;
import com.zw.common.utils.CoderUtil;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/** 按月查询资源(0x920F): 通道 + 年月 BCD[2] + 资源类型 + 码流类型 + 存储器类型 */
public class EnvideoResourcesMonth extends T808EnCodeBody {

    private VideoResourcesMonth data;

    public EnvideoResourcesMonth(VideoResourcesMonth data) {
        this.data = data;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        body.writeByte(data.getChannelNum());
        body.writeBytes(CoderUtil.stringToBcd(data.getMonth()));
        body.writeByte(data.getMediaType());
        body.writeByte(data.getStreamType());
        body.writeByte(data.getStorageType());
        return body;
    }
}
