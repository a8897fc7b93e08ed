/*
 * Encodes a two-byte body, the channel byte followed by the control byte, into a new buffer on
 * each getBuf call. writeByte keeps only the low 8 bits of each getter value.
 */
package com.zw.protocol.t808.coder.encode.body.video;

import com.zw.common.domain.t808.video.CloudControl;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/** 云台控制(0x9302-0x9306): 通道 + 控制 */
public class EnCloudControl extends T808EnCodeBody {

    private CloudControl data;

    public EnCloudControl(CloudControl data) {
        this.data = data;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        body.writeByte(data.getChannelNum());
        body.writeByte(data.getControl());
        return body;
    }
}
