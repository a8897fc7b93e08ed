/*
 * Decodes an identity library download reply: serial number, result, total, current index, then a
 * face ID string.
 */
package com.zw.protocol.t808.coder.decode.body.versionsafety;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.versionsafety.IdentityAck;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;
import com.zw.common.utils.JttProtocolTypeEnum;

import io.netty.buffer.ByteBuf;

/** 驾驶员身份库数据下载应答(0x0E11/0x0E21): 应答流水号, 结果, 下载总数, 当前序号, 当前人脸 ID(长度+串) */
public class DeIdentityAck extends AbstractDeCodeBody {
    private IdentityAck ack = new IdentityAck();

    public DeIdentityAck(ByteBuf in, JttProtocolTypeEnum protocolType) {
        ack.setMsgSN(CoderUtil.getShort(in));
        ack.setResult(CoderUtil.getByte(in));
        ack.setTotal(CoderUtil.getByte(in));
        ack.setIndex(CoderUtil.getByte(in));
        // Six fixed bytes precede this point. The face ID starts with its one-byte length, so a
        // length of 8 reads the next eight bytes as GBK.
        ack.setFaceId(CoderUtil.getGBKString(in, CoderUtil.getByte(in)));
    }

    @Override
    public T808MsgBody getBody() {
        return ack;
    }
}
