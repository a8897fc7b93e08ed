/*
 * Encodes the file upload control body as three bytes: a big-endian 16-bit message serial number
 * followed by a one-byte control code. A new buffer is written on each call.
 */
package com.zw.protocol.t808.coder.encode.body.video;

import com.zw.common.domain.t808.video.FileUploadControl;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/** 文件上传控制(0x9207) */
public class EnFileUploadControl extends T808EnCodeBody {

    private FileUploadControl data;

    public EnFileUploadControl(FileUploadControl data) {
        this.data = data;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        body.writeShort(data.getMsgSN());
        body.writeByte(data.getControl());
        return body;
    }
}
