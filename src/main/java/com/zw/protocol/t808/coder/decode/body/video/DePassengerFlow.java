/*
 * Decodes a passenger flow report: two six-byte BCD times, then two two-byte counts, 16 bytes in
 * all.
 */
package com.zw.protocol.t808.coder.decode.body.video;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.video.PassengerFlow;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/** 终端上传乘客流量(0x1005): 起始时间 BCD[6], 结束时间 BCD[6], 上车人数 WORD, 下车人数 WORD */
public class DePassengerFlow extends AbstractDeCodeBody {
    private PassengerFlow flow = new PassengerFlow();

    public DePassengerFlow(ByteBuf in) {
        flow.setStartTime(CoderUtil.getBcdString(in, 6));
        flow.setEndTime(CoderUtil.getBcdString(in, 6));
        // The boarding count is read before the alighting count, matching the body layout.
        flow.setOnNum(CoderUtil.getShort(in));
        flow.setOffNum(CoderUtil.getShort(in));
    }

    @Override
    public T808MsgBody getBody() {
        return flow;
    }
}
