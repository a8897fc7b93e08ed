/*
 * Passes the buffer unchanged to the DeVideoResourcesMonth constructor, so parsing and the body
 * come from that class.
 */
package com.zw.protocol.t808.coder.decode.body.version11.hunan;

import com.zw.protocol.t808.coder.decode.body.video.DeVideoResourcesMonth;

import io.netty.buffer.ByteBuf;

/** 湖南地标 按月查询资源应答(0x1508, 应答 0x9508): 格式同 0x120F */
public class De0x1508 extends DeVideoResourcesMonth {

    public De0x1508(ByteBuf in) {
        super(in);
    }
}
