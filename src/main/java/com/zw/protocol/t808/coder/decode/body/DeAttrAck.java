/*
 * Reads the 0x0107 body into a DeviceAttr. The fixed-width fields come first, then two
 * length-prefixed GBK version strings and two attribute bytes.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.DeviceAttr;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/**
 * 查询终端属性应答 0x0107 (2013)
 */
public class DeAttrAck extends AbstractDeCodeBody {
    private DeviceAttr body = new DeviceAttr();

    public DeAttrAck(ByteBuf in) {
        body.setDeviceType(CoderUtil.getShort(in));
        // The ASCII fields have fixed widths of 5, 20 and 7 bytes, followed by a 10-byte BCD ICCID
        // that yields 20 digits.
        body.setManufacturerId(CoderUtil.getASCIIString(in, 5));
        body.setDeviceModel(CoderUtil.getASCIIString(in, 20));
        body.setDeviceId(CoderUtil.getASCIIString(in, 7));
        body.setIccid(CoderUtil.getBcdString(in, 10));
        // Each version string is one length byte followed by that many GBK bytes; a length of 0
        // reads nothing.
        body.setHardwareVersion(CoderUtil.getGBKString(in, CoderUtil.getByte(in)));
        body.setFirmwareVersion(CoderUtil.getGBKString(in, CoderUtil.getByte(in)));
        body.setGnssAttr(CoderUtil.getByte(in));
        body.setCommAttr(CoderUtil.getByte(in));
    }

    @Override
    public T808MsgBody getBody() {
        return body;
    }
}
