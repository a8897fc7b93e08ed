/*
 * Decodes a location query reply: a two-byte reply serial number, then a full location record
 * parsed by DeT808GpsInfo.read.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.GpsInfoAck;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;
import com.zw.common.utils.JttProtocolTypeEnum;

import io.netty.buffer.ByteBuf;

/**
 * 位置信息查询应答 0x0201
 */
public class DeGpsInfoAck extends AbstractDeCodeBody {
    private GpsInfoAck body = new GpsInfoAck();

    public DeGpsInfoAck(ByteBuf in, int endIndex, JttProtocolTypeEnum protocolType) {
        body.setMsgSN(CoderUtil.getShort(in));
        // endIndex bounds the extra-item loop, so items after the 28 basic bytes are parsed up to
        // that index.
        body.setGpsInfo(DeT808GpsInfo.read(in, endIndex, protocolType));
    }

    @Override
    public T808MsgBody getBody() {
        return body;
    }
}
