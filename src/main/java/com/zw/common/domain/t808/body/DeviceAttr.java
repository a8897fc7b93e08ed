/*
 * Terminal attributes: type, maker, model, id, ICCID, hardware and firmware versions, GNSS and
 * communication flags.
 */
package com.zw.common.domain.t808.body;

import com.zw.common.domain.t808.T808MsgBody;

import lombok.Data;

/**
 * 查询终端属性应答 0x0107
 */
@Data
public class DeviceAttr implements T808MsgBody {
    private int deviceType;
    private String manufacturerId;
    private String deviceModel;
    private String deviceId;
    private String iccid;
    private String hardwareVersion;
    private String firmwareVersion;
    private int gnssAttr;
    private int commAttr;
}
