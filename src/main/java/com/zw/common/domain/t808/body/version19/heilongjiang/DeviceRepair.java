/*
 * Heilongjiang fault report body for 0x0710, holding fault type, time and content text.
 */
package com.zw.common.domain.t808.body.version19.heilongjiang;

import com.zw.common.domain.t808.T808MsgBody;

import lombok.Data;

/** 黑龙江 设备故障上报(0x0710) */
@Data
public class DeviceRepair implements T808MsgBody {
    private int faultType;
    private String time;
    private String content;
}
