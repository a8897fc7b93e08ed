/*
 * Copies the certificate-request body as hex into a DataContent.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.DataContent;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/**
 * 北京 0x1501 证书请求: 消息体原样(hex)
 */
public class DeCertRequest extends AbstractDeCodeBody {
    private DataContent body = new DataContent();

    public DeCertRequest(ByteBuf in) {
        // Leaves out the last two readable bytes, so 34 readable bytes yield len 32 and 64 hex
        // characters.
        body.setLen(in.readableBytes() - 2);
        body.setData(CoderUtil.bytesToHex(CoderUtil.getBytes(in, (int) body.getLen())));
    }

    @Override
    public T808MsgBody getBody() {
        return body;
    }
}
