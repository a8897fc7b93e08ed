/*
 * Body decoder for 2011 links. It differs from T808Decoder13 only for uplink pass-through 0x0900
 * frames, which use DePenetrateUp11; every other id goes to the 2013 handling.
 */
package com.zw.protocol.t808.coder.factory;

import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.protocol.t808.decode.DeCodeHead;
import com.zw.common.utils.JttProtocolTypeEnum;
import com.zw.handle.DeviceManager;
import com.zw.protocol.t808.coder.decode.body.version11.DePenetrateUp11;

import io.netty.buffer.ByteBuf;

/**
 * JT/T 808-2011 链路("0"): 0x0900 用 2011 透传解码, 其余同 2013
 */
public class T808Decoder11 extends T808Decoder13 {

    public T808Decoder11(DeviceManager deviceManager, JttProtocolTypeEnum protocolType) {
        super(deviceManager, protocolType);
    }

    @Override
    protected AbstractDeCodeBody getBodyById(int msgId, ByteBuf in, DeCodeHead head, byte[] original,
            JttProtocolTypeEnum protocolTypeEnum) {
        // An empty 0x0900 body falls through to the 2013 handling.
        if (msgId == 0x0900 && head.getBodySize() > 0) {
            return new DePenetrateUp11(in, head.getBodySize());
        }
        return super.getBodyById(msgId, in, head, original, protocolTypeEnum);
    }
}
