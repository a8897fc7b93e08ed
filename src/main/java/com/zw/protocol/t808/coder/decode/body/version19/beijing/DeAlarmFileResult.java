/*
 * Decodes an alarm file upload result: a 32-byte ASCII alarm number followed by one result byte,
 * 33 bytes in all.
 */
package com.zw.protocol.t808.coder.decode.body.version19.beijing;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.version19.beijing.AlarmFileResult;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/** 北京地标 报警文件上传结果反馈(0x1503): 报警编号 BYTE[32], 结果 */
public class DeAlarmFileResult extends AbstractDeCodeBody {
    private AlarmFileResult result = new AlarmFileResult();

    public DeAlarmFileResult(ByteBuf in) {
        result.setAlarmNo(CoderUtil.getASCIIString(in, 32));
        result.setResult(CoderUtil.getByte(in));
    }

    @Override
    public T808MsgBody getBody() {
        return result;
    }
}
