/*
 * Decodes an inspection request: one type byte followed by GBK content.
 */
package com.zw.protocol.t808.coder.decode.body.version19.heilongjiang;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.version19.heilongjiang.PlatformInspection;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/** 黑龙江 向平台申请巡检(0x0720): 巡检类型, 申请内容(GBK) */
public class DePlatformInspection extends AbstractDeCodeBody {
    private PlatformInspection inspection = new PlatformInspection();

    public DePlatformInspection(ByteBuf in, int bodySize) {
        inspection.setType(CoderUtil.getByte(in));
        // The type byte is the only fixed field, so the content length is bodySize minus 1. A
        // 21-byte body yields 20 content bytes.
        inspection.setContent(CoderUtil.getGBKString(in, bodySize - 1));
    }

    @Override
    public T808MsgBody getBody() {
        return inspection;
    }
}
