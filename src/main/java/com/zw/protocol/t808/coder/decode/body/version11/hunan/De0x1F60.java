/*
 * Stores the whole message body as one hex string without interpreting it.
 */
package com.zw.protocol.t808.coder.decode.body.version11.hunan;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.version11.hunan.Up0x1F60;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/** 湖南地标 0x1F60: 无公开格式, 消息体存 hex */
public class De0x1F60 extends AbstractDeCodeBody {
    private Up0x1F60 up = new Up0x1F60();

    public De0x1F60(ByteBuf in) {
        // Reads every readable byte except the last two, which stay in the buffer.
        up.setData(CoderUtil.bytesToHex(CoderUtil.getBytes(in, in.readableBytes() - 2)));
    }

    @Override
    public T808MsgBody getBody() {
        return up;
    }
}
