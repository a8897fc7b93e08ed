/*
 * Decodes a 2019 authentication body: a length byte, that many GBK bytes as the auth code, then
 * optionally the IMEI and software version.
 */
package com.zw.protocol.t808.coder.decode.body.version19;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.Auth;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/** 终端鉴权(0x0102 2019): 鉴权码长度, 鉴权码, IMEI BYTE[15], 软件版本号 BYTE[20] */
public class DeAuth19 extends AbstractDeCodeBody {
    private Auth auth = new Auth();

    public DeAuth19(ByteBuf in, int bodySize) {
        int len = CoderUtil.getByte(in);
        auth.setAuthCode(CoderUtil.getGBKString(in, len));
        // IMEI and version take 35 bytes, plus the length byte. With len 8 they are read only when
        // bodySize is at least 44; otherwise they stay unset.
        if (bodySize >= len + 36) {
            auth.setImei(CoderUtil.getASCIIString(in, 15));
            auth.setSoftwareVersion(CoderUtil.getASCIIString(in, 20));
        }
    }

    @Override
    public T808MsgBody getBody() {
        return auth;
    }
}
