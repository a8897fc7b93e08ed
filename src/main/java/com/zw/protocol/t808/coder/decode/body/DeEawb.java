/*
 * Reads a four-byte content length, then up to that many bytes of waybill content, and keeps the
 * content as a hex string.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.DataContent;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/**
 * 电子运单上报 0x0701
 */
public class DeEawb extends AbstractDeCodeBody {
    private DataContent body = new DataContent();

    public DeEawb(ByteBuf in, int bodySize) {
        body.setLen(CoderUtil.getInt(in));
        // The length is capped at bodySize minus the four length bytes. For example, a declared
        // length of 100 in a 60-byte body reads only 56 bytes.
        body.setData(CoderUtil.bytesToHex(CoderUtil.getBytes(in, (int) Math.min(body.getLen(), bodySize - 4))));
    }

    @Override
    public T808MsgBody getBody() {
        return body;
    }
}
