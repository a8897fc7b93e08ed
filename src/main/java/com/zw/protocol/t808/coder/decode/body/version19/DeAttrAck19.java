/*
 * Decodes a 2019 terminal attribute reply in one sequential pass: fixed-width fields, two
 * length-prefixed version strings, then the GNSS and communication attribute bytes.
 */
package com.zw.protocol.t808.coder.decode.body.version19;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.DeviceAttr;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/**
 * 查询终端属性应答(0x0107 2019): 终端类型 WORD, 制造商 BYTE[5], 型号 BYTE[30], 终端 ID BYTE[30], ICCID BCD[10],
 * 硬件版本(长度+串), 固件版本(长度+串), GNSS 模块属性, 通信模块属性
 */
public class DeAttrAck19 extends AbstractDeCodeBody {
    private DeviceAttr attr = new DeviceAttr();

    public DeAttrAck19(ByteBuf in) {
        attr.setDeviceType(CoderUtil.getShort(in));
        attr.setManufacturerId(CoderUtil.getASCIIString(in, 5));
        attr.setDeviceModel(CoderUtil.getASCIIString(in, 30));
        attr.setDeviceId(CoderUtil.getASCIIString(in, 30));
        // The fixed fields up to and including the ICCID total 77 bytes (2+5+30+30+10).
        attr.setIccid(CoderUtil.getBcdString(in, 10));
        // Each version string starts with a one-byte length; a length of 5 reads the next five
        // bytes as GBK. A wrong length shifts every field after it, including the two attribute
        // bytes.
        attr.setHardwareVersion(CoderUtil.getGBKString(in, CoderUtil.getByte(in)));
        attr.setFirmwareVersion(CoderUtil.getGBKString(in, CoderUtil.getByte(in)));
        attr.setGnssAttr(CoderUtil.getByte(in));
        attr.setCommAttr(CoderUtil.getByte(in));
    }

    @Override
    public T808MsgBody getBody() {
        return attr;
    }
}
