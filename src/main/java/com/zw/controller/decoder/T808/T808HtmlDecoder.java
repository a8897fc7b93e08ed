/*
 * Decodes a hex 808 frame by running the protocol type's own Netty decoder in an in-memory
 * EmbeddedChannel. The decoded head and body are stored as an ordered JSON object.
 */
package com.zw.controller.decoder.T808;

import com.alibaba.fastjson.JSONObject;
import com.zw.common.domain.t808.T808Message;
import com.zw.common.utils.JttProtocolTypeEnum;
import com.zw.controller.decoder.AbstractDeCodeBody;
import com.zw.protocol.t808.coder.factory.T808Decoder11;
import com.zw.protocol.t808.coder.factory.T808Decoder13;

import io.netty.channel.embedded.EmbeddedChannel;

/**
 * 808 报文解析: 用该协议类型的真实解码器解出 {head, body}
 */
public class T808HtmlDecoder extends AbstractDeCodeBody {

    public T808HtmlDecoder(String hex, String deviceType) {
        JttProtocolTypeEnum type = JttProtocolTypeEnum.getByType(deviceType);
        check(type != null, "未知协议类型");
        // Only BASE_2011 uses the 2011 decoder; every other known type goes through T808Decoder13.
        EmbeddedChannel channel = new EmbeddedChannel(type == JttProtocolTypeEnum.BASE_2011
            ? new T808Decoder11(null, type) : new T808Decoder13(null, type));
        try {
            channel.writeInbound(toBuf(hex));
            // readInbound gives null when the decoder emitted nothing, meaning the bytes did not
            // form a complete valid frame.
            T808Message msg = channel.readInbound();
            check(msg != null, "808报文不完整或校验错误");
            // The true flag keeps insertion order, so head is output before body.
            JSONObject result = new JSONObject(true);
            result.put("head", msg.getMsgHead());
            result.put("body", msg.getMsgBody());
            body = result;
        } finally {
            // Runs whether decoding succeeds or stops early, releasing any buffers left in the
            // channel.
            channel.finishAndReleaseAll();
        }
    }
}
