/*
 * Reuses the parent's public constructor, which selects the layout without the 2019 ID number.
 */
package com.zw.protocol.t808.coder.decode.body.version11.hunan;

import com.zw.protocol.t808.coder.decode.body.version.DeDriverInfo13;

import io.netty.buffer.ByteBuf;

/** 湖南地标 驾驶人信息上传(0x0E22): 内容同驾驶员身份信息(0x0702) */
public class De0E22 extends DeDriverInfo13 {

    public De0E22(ByteBuf in) {
        super(in);
    }
}
