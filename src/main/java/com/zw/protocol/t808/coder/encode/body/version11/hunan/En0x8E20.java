/*
 * Encodes the driver identity comparison request as a single byte holding the comparison type,
 * written into a new buffer on every getBuf call.
 */
package com.zw.protocol.t808.coder.encode.body.version11.hunan;

import com.zw.common.domain.t808.body.version11.hunan.Comparison8E20;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/** 湖南地标 驾驶员身份比对请求(0x8E20): 比对类型 */
public class En0x8E20 extends T808EnCodeBody {

    private Comparison8E20 data;

    public En0x8E20(Comparison8E20 data) {
        this.data = data;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        body.writeByte(data.getType());
        return body;
    }
}
