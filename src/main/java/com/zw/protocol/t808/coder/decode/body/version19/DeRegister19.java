/*
 * Decodes a 2019 terminal registration: fixed-width region, maker, model, device ID and plate
 * colour fields, then a plate field filling the rest of the body.
 */
package com.zw.protocol.t808.coder.decode.body.version19;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.Register;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/**
 * 终端注册(0x0100 2019): 省域 WORD, 市县域 WORD, 制造商 BYTE[11], 型号 BYTE[30], 终端 ID BYTE[30],
 * 车牌颜色, 车牌(颜色为 0 时为 VIN)
 */
public class DeRegister19 extends AbstractDeCodeBody {
    private Register register = new Register();

    public DeRegister19(ByteBuf in, int bodySize) {
        register.setProvinceId(CoderUtil.getShort(in));
        register.setCityId(CoderUtil.getShort(in));
        register.setManufacturerId(CoderUtil.getASCIIString(in, 11));
        register.setDeviceModel(CoderUtil.getASCIIString(in, 30));
        register.setDeviceId(CoderUtil.getASCIIString(in, 30));
        register.setPlateColor(CoderUtil.getByte(in));
        // The fixed part is 76 bytes (2+2+11+30+30+1). A 93-byte body therefore leaves 17 bytes
        // for the plate or VIN.
        register.setPlateNumber(CoderUtil.getGBKString(in, bodySize - 76));
    }

    @Override
    public T808MsgBody getBody() {
        return register;
    }
}
