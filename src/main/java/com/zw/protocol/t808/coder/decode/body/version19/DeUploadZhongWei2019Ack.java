/*
 * Reads an upgrade result notice as two single bytes, type first and result second. This is the
 * same layout as DeUploadAck.
 */
package com.zw.protocol.t808.coder.decode.body.version19;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.UpgradeResult;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/** 中位 2019 终端升级结果通知(0x0108): 升级类型, 升级结果 */
public class DeUploadZhongWei2019Ack extends AbstractDeCodeBody {
    private UpgradeResult result = new UpgradeResult();

    public DeUploadZhongWei2019Ack(ByteBuf in) {
        result.setType(CoderUtil.getByte(in));
        result.setResult(CoderUtil.getByte(in));
    }

    @Override
    public T808MsgBody getBody() {
        return result;
    }
}
