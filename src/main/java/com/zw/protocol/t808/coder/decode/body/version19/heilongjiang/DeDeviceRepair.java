/*
 * Decodes a device fault report: one fault type byte, a six-byte BCD time, then a GBK description.
 */
package com.zw.protocol.t808.coder.decode.body.version19.heilongjiang;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.version19.heilongjiang.DeviceRepair;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/** 黑龙江 设备故障上报(0x0710): 故障类型, 故障时间 BCD[6], 故障描述(到消息体尾, GBK) */
public class DeDeviceRepair extends AbstractDeCodeBody {
    private DeviceRepair repair = new DeviceRepair();

    public DeDeviceRepair(ByteBuf in) {
        repair.setFaultType(CoderUtil.getByte(in));
        repair.setTime(CoderUtil.getBcdString(in, 6));
        // The description covers all readable bytes except the last two, so its length follows the
        // buffer rather than a length field.
        repair.setContent(CoderUtil.getGBKString(in, in.readableBytes() - 2));
    }

    @Override
    public T808MsgBody getBody() {
        return repair;
    }
}
