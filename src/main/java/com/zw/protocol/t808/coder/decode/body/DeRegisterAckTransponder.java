/*
 * Decodes a registration reply: a serial number, a one-byte result, then an auth code covering the
 * rest of the body.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.RegisterAck;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/**
 * 终端注册应答 0x8100 (鉴权码仅成功时有)
 */
public class DeRegisterAckTransponder extends AbstractDeCodeBody {
    private RegisterAck body = new RegisterAck();

    public DeRegisterAckTransponder(ByteBuf in, int bodySize) {
        body.setMsgSN(CoderUtil.getShort(in));
        body.setResult(CoderUtil.getByte(in));
        // The serial number and result take three bytes, so the auth code length is bodySize minus
        // 3. A three-byte body gives a zero-length read.
        body.setAuthCode(CoderUtil.getGBKString(in, bodySize - 3));
    }

    @Override
    public T808MsgBody getBody() {
        return body;
    }
}
