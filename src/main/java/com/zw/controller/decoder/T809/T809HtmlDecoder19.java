/*
 * Parses 809-2019 frames by reusing the 2011 parser with a longer header.
 */
package com.zw.controller.decoder.T809;

import com.zw.common.domain.t809.T809MsgHead;

import io.netty.buffer.ByteBuf;

/**
 * JT/T 809-2019 报文解析: 头在密钥后多 8 字节 UTC 时间
 */
public class T809HtmlDecoder19 extends T809HtmlDecoder {

    public T809HtmlDecoder19(String hex) {
        super(hex);
    }

    @Override
    protected void readHead(ByteBuf in, T809MsgHead head) {
        // The parsing in super(hex) already calls this override, so the 8-byte time follows the
        // key and the header grows to 30 bytes.
        super.readHead(in, head);
        head.setTime(in.readLong());
    }
}
