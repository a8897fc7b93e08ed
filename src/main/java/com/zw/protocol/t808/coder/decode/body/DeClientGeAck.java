package com.zw.protocol.t808.coder.decode.body;

import io.netty.buffer.ByteBuf;

/**
 * 平台通用应答 0x8001: 与 0x0001 同格式
 */
public class DeClientGeAck extends DeDeviceGeAck {

    public DeClientGeAck(ByteBuf in) {
        super(in);
    }
}
