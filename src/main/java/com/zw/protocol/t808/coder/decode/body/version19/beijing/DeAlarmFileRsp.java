/*
 * Decodes an alarm file fetch reply: a two-byte serial number and a one-byte result, three bytes
 * in total.
 */
package com.zw.protocol.t808.coder.decode.body.version19.beijing;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.version19.beijing.AlarmFileRsp;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/** 北京地标 报警文件提取应答(0x1502): 应答流水号 WORD, 结果 */
public class DeAlarmFileRsp extends AbstractDeCodeBody {
    private AlarmFileRsp rsp = new AlarmFileRsp();

    public DeAlarmFileRsp(ByteBuf in) {
        rsp.setMsgSN(CoderUtil.getShort(in));
        rsp.setResult(CoderUtil.getByte(in));
    }

    @Override
    public T808MsgBody getBody() {
        return rsp;
    }
}
