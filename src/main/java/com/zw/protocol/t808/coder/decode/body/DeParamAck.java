/*
 * Decodes a terminal parameter query reply: a serial number, a one-byte parameter count, then that
 * many ID, length and value entries collected as JSON objects.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.ParamAck;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;
import com.zw.common.utils.JttProtocolTypeEnum;

import io.netty.buffer.ByteBuf;

/**
 * 查询终端参数应答 0x0104: 值长度为 1/2/4 时按数值, 否则为 hex
 */
public class DeParamAck extends AbstractDeCodeBody {
    private ParamAck body = new ParamAck();

    public DeParamAck(ByteBuf in, int bodySize, JttProtocolTypeEnum protocolType) {
        body.setMsgSN(CoderUtil.getShort(in));
        body.setParamSum(CoderUtil.getByte(in));
        JSONArray items = new JSONArray();
        for (int i = 0; i < body.getParamSum(); i++) {
            // Each entry starts with a four-byte parameter ID followed by a one-byte value length.
            long id = CoderUtil.getInt(in);
            int len = CoderUtil.getByte(in);
            // Lengths 1, 2 and 4 are read as numbers of that width. Any other length, such as 3 or
            // 12, consumes exactly that many bytes and keeps them as hex.
            Object value = len == 1 ? CoderUtil.getByte(in) : len == 2 ? CoderUtil.getShort(in)
                    : len == 4 ? CoderUtil.getInt(in) : CoderUtil.bytesToHex(CoderUtil.getBytes(in, len));
            // Each entry stores its declared length, so a reader can tell a numeric value from a
            // hex one.
            items.add(new JSONObject().fluentPut("id", id).fluentPut("len", len).fluentPut("value", value));
        }
        body.setParamItems(items);
    }

    @Override
    public T808MsgBody getBody() {
        return body;
    }
}
