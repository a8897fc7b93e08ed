/*
 * Decodes 0x0500 with the 0x0201 parser, giving the body end as the current reader index plus
 * bodySize.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.common.utils.JttProtocolTypeEnum;

import io.netty.buffer.ByteBuf;

/**
 * 车辆控制应答 0x0500: 同 0x0201
 */
public class DeVehicleControlAck extends DeGpsInfoAck {

    public DeVehicleControlAck(ByteBuf in, int bodySize, JttProtocolTypeEnum protocolType) {
        super(in, in.readerIndex() + bodySize, protocolType);
    }
}
