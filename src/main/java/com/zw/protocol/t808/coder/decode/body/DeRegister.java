/*
 * Decodes a 2013 terminal registration: fixed-width region, maker, model, device ID and plate
 * colour fields, then a plate number filling the rest of the body.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.Register;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/**
 * 终端注册 0x0100 (2013), 车牌为余下的消息体
 */
public class DeRegister extends AbstractDeCodeBody {
    private Register body = new Register();

    public DeRegister(ByteBuf in, int bodySize) {
        body.setProvinceId(CoderUtil.getShort(in));
        body.setCityId(CoderUtil.getShort(in));
        body.setManufacturerId(CoderUtil.getASCIIString(in, 5));
        body.setDeviceModel(CoderUtil.getASCIIString(in, 20));
        body.setDeviceId(CoderUtil.getASCIIString(in, 7));
        body.setPlateColor(CoderUtil.getByte(in));
        // The fixed fields total 37 bytes (2+2+5+20+7+1). A 45-byte body therefore leaves an
        // 8-byte GBK plate.
        body.setPlateNumber(CoderUtil.getGBKString(in, bodySize - 37));
    }

    @Override
    public T808MsgBody getBody() {
        return body;
    }
}
