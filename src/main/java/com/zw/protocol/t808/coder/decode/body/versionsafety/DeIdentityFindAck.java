/*
 * Decodes an identity library query reply into a list of face ID strings.
 */
package com.zw.protocol.t808.coder.decode.body.versionsafety;

import java.util.ArrayList;
import java.util.List;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.versionsafety.IdentityFindAck;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/** 驾驶员身份库查询应答(0x0E12): 人脸数 n, n 个人脸 ID(长度+串) */
public class DeIdentityFindAck extends AbstractDeCodeBody {
    private IdentityFindAck ack = new IdentityFindAck();

    public DeIdentityFindAck(ByteBuf in) {
        ack.setCount(CoderUtil.getByte(in));
        List<String> ids = new ArrayList<>();
        // The count byte drives the loop, and each ID is a length byte followed by that many GBK
        // bytes. Two IDs of 5 and 8 bytes consume 15 bytes after the count.
        for (int i = 0; i < ack.getCount(); i++) {
            ids.add(CoderUtil.getGBKString(in, CoderUtil.getByte(in)));
        }
        ack.setFaceIds(ids);
    }

    @Override
    public T808MsgBody getBody() {
        return ack;
    }
}
