/*
 * Decodes a version 11 transparent-transmission uplink body. Every type value takes the single
 * default branch, which reads a message length and a sub-length, then keeps the rest of the body
 * as raw data on the object returned by getBody.
 */
package com.zw.protocol.t808.coder.decode.body.version11;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.version11.PenetrateUp11;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

public class DePenetrateUp11 extends AbstractDeCodeBody {
    private PenetrateUp11 penetrateUp = new PenetrateUp11();

    public DePenetrateUp11(ByteBuf in, int bodySize) {
        int type = CoderUtil.getByte(in);
        penetrateUp.setType(type);
        /**按照业务来做解析*/
        switch (type){
            default:
                penetrateUp.setMsgLen(CoderUtil.getInt(in));
                penetrateUp.setSubLen(CoderUtil.getShort(in));
                // The data size is bodySize minus 7; for example, bodySize 20 reads 13 bytes, and
                // at least that many must be readable.
                byte[] data = new byte[bodySize - 7];
                in.readBytes(data);
                penetrateUp.setData(data);
                break;
        }
    }

    @Override
    public T808MsgBody getBody() {
        return penetrateUp;
    }
}
