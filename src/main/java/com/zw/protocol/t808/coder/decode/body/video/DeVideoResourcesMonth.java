/*
 * Decodes the month-query reply into a VideoResourcesMonthAck in a fixed order: reply serial,
 * channel, two BCD bytes of year and month, then a 32-bit day bitmap. getBody returns that object.
 */
package com.zw.protocol.t808.coder.decode.body.video;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.video.VideoResourcesMonthAck;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/** 按月查询资源应答(0x120F): 应答流水号 WORD, 逻辑通道号, 年月 BCD[2], 日期位图 DWORD */
public class DeVideoResourcesMonth extends AbstractDeCodeBody {
    private VideoResourcesMonthAck ack = new VideoResourcesMonthAck();

    public DeVideoResourcesMonth(ByteBuf in) {
        ack.setMsgSN(CoderUtil.getShort(in));
        ack.setChannelNum(CoderUtil.getByte(in));
        ack.setMonth(CoderUtil.getBcdString(in, 2));
        // The bitmap is stored as read, and no bit is interpreted here.
        ack.setDays(CoderUtil.getInt(in));
    }

    @Override
    public T808MsgBody getBody() {
        return ack;
    }
}
