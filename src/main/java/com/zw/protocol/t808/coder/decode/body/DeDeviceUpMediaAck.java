/*
 * Reads a WORD serial number and a result byte into a MediaUploadAck; 0x1206 and 0x1208 are read
 * the same way.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.MediaUploadAck;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/**
 * JT/T 1078 文件上传完成通知 0x1206 (及 0x1208)
 */
public class DeDeviceUpMediaAck extends AbstractDeCodeBody {
    private MediaUploadAck body = new MediaUploadAck();

    public DeDeviceUpMediaAck(ByteBuf in, int msgId) {
        body.setMsgSN(CoderUtil.getShort(in));
        body.setResult(CoderUtil.getByte(in));
    }

    @Override
    public T808MsgBody getBody() {
        return body;
    }
}
