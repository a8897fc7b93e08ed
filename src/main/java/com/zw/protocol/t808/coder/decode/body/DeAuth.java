/*
 * Decodes a 2013 terminal authentication body: all bodySize bytes are read as one GBK string and
 * stored as the auth code of the Auth returned by getBody.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.Auth;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/**
 * 终端鉴权 0x0102 (2013): 鉴权码为整个消息体
 */
public class DeAuth extends AbstractDeCodeBody {
    private Auth body = new Auth();

    public DeAuth(ByteBuf in, int bodySize) {
        body.setAuthCode(CoderUtil.getGBKString(in, bodySize));
    }

    @Override
    public T808MsgBody getBody() {
        return body;
    }
}
