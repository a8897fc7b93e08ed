/*
 * Encodes the rotation body as three single bytes in order: channel, direction and speed.
 * writeByte keeps only the low 8 bits of each getter value, and each getBuf call allocates a new
 * buffer.
 */
package com.zw.protocol.t808.coder.encode.body.video;

import com.zw.common.domain.t808.video.CloudRotateControl;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/** 云台旋转(0x9301) */
public class EnCloudRotateControl extends T808EnCodeBody {

    private CloudRotateControl data;

    public EnCloudRotateControl(CloudRotateControl data) {
        this.data = data;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        body.writeByte(data.getChannelNum());
        body.writeByte(data.getDirection());
        body.writeByte(data.getSpeed());
        return body;
    }
}
