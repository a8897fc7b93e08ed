/*
 * Reads the 0x0A00 body: a DWORD exponent e, then the remaining bodySize - 4 bytes as the hex
 * modulus n. For example, bodySize 132 gives a 128-byte modulus.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.DeviceRsaKey;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/**
 * 终端 RSA 公钥 0x0A00
 */
public class DeDeviceRsaKey extends AbstractDeCodeBody {
    private DeviceRsaKey body = new DeviceRsaKey();

    public DeDeviceRsaKey(ByteBuf in, int bodySize) {
        body.setE(CoderUtil.getInt(in));
        body.setN(CoderUtil.bytesToHex(CoderUtil.getBytes(in, bodySize - 4)));
    }

    @Override
    public T808MsgBody getBody() {
        return body;
    }
}
