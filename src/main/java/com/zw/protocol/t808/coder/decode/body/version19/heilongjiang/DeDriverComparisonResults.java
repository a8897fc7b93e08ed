/*
 * Decodes the comparison result with the parent recognition layout. HEI_LONG_JIANG_2019 is passed
 * through as the protocol type of the embedded location.
 */
package com.zw.protocol.t808.coder.decode.body.version19.heilongjiang;

import com.zw.common.utils.JttProtocolTypeEnum;
import com.zw.protocol.t808.coder.decode.body.versionsafety.DeIdentityDiscern;

import io.netty.buffer.ByteBuf;

/** 黑龙江 驾驶人比对结果自主上报(0x0706): 格式同驾驶员身份识别上报(0x0E10) */
public class DeDriverComparisonResults extends DeIdentityDiscern {

    public DeDriverComparisonResults(ByteBuf in) {
        super(in, JttProtocolTypeEnum.HEI_LONG_JIANG_2019);
    }
}
