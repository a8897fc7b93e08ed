/*
 * Reads an upgrade progress report as two single bytes: the upgrade type, then the percentage.
 */
package com.zw.protocol.t808.coder.decode.body.version19.guangzhou;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.version19.guangzhou.UpgradeProgress;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/** 升级进度(0x1FC4): 升级类型, 进度(%) */
public class DeUpgradeProgress extends AbstractDeCodeBody {
    private UpgradeProgress progress = new UpgradeProgress();

    public DeUpgradeProgress(ByteBuf in) {
        progress.setType(CoderUtil.getByte(in));
        progress.setProgress(CoderUtil.getByte(in));
    }

    @Override
    public T808MsgBody getBody() {
        return progress;
    }
}
