/*
 * Decodes a driver identity report whose later fields appear only for certain status values. The
 * protected constructor lets subclasses choose the 2019 layout, which ends with an ID number.
 */
package com.zw.protocol.t808.coder.decode.body.version;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.version13.DriverInfo;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/**
 * 驾驶员身份信息采集上报(0x0702): 状态, 时间 BCD[6]; 插卡(0x01)时 IC 卡读取结果;
 * 读卡成功(0x00)时 姓名, 从业资格证编码 STRING[20], 发证机构, 有效期 BCD[4] (2019 另有身份证号 STRING[20])
 */
public class DeDriverInfo13 extends AbstractDeCodeBody {
    private DriverInfo info = new DriverInfo();

    public DeDriverInfo13(ByteBuf in) {
        this(in, false);
    }

    protected DeDriverInfo13(ByteBuf in, boolean version2019) {
        info.setStatus(CoderUtil.getByte(in));
        info.setTime(CoderUtil.getBcdString(in, 6));
        // Only status 0x01 carries card data. Any other status stops after the status and time
        // fields.
        if (info.getStatus() != 0x01) {
            return;
        }
        info.setIcResult(CoderUtil.getByte(in));
        // A non-zero IC result also stops here, so the name, certificate and validity are read
        // only after a successful card read.
        if (info.getIcResult() != 0) {
            return;
        }
        // The name and issuing agency each start with a one-byte length. The certificate code is a
        // fixed 20 bytes.
        info.setDriverName(CoderUtil.getGBKString(in, CoderUtil.getByte(in)));
        info.setCertificateCode(CoderUtil.getGBKString(in, 20));
        info.setIssuingAgency(CoderUtil.getGBKString(in, CoderUtil.getByte(in)));
        info.setValidity(CoderUtil.getBcdString(in, 4));
        if (version2019) {
            info.setIdNumber(CoderUtil.getGBKString(in, 20));
        }
    }

    @Override
    public T808MsgBody getBody() {
        return info;
    }
}
