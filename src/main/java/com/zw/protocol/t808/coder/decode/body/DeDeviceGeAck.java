/*
 * Decodes a general answer body in fixed order: the replied serial number and message id as
 * two-byte values, then one result byte, all into a GeneralAck. DeClientGeAck reuses it.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.GeneralAck;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/**
 * 终端通用应答 0x0001
 */
public class DeDeviceGeAck extends AbstractDeCodeBody {
    private GeneralAck body = new GeneralAck();

    public DeDeviceGeAck(ByteBuf in) {
        body.setMsgSN(CoderUtil.getShort(in));
        body.setMsgID(CoderUtil.getShort(in));
        body.setResult(CoderUtil.getByte(in));
    }

    @Override
    public T808MsgBody getBody() {
        return body;
    }
}
