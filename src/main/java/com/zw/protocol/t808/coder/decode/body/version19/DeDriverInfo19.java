/*
 * Decodes the 2019 driver identity report by calling the 2013 decoder with its flag set to true.
 */
package com.zw.protocol.t808.coder.decode.body.version19;

import com.zw.protocol.t808.coder.decode.body.version.DeDriverInfo13;

import io.netty.buffer.ByteBuf;

/** 驾驶员身份信息采集上报(0x0702 2019): 2013 格式后加身份证号 */
public class DeDriverInfo19 extends DeDriverInfo13 {

    public DeDriverInfo19(ByteBuf in) {
        super(in, true);
    }
}
