/*
 * A reply serial paired with one full location body taken when the reply was made.
 */
package com.zw.common.domain.t808.body;

import com.zw.common.domain.message.LocationStromInfo;
import com.zw.common.domain.t808.T808MsgBody;

import lombok.Data;

/**
 * 位置信息查询应答 0x0201、车辆控制应答 0x0500
 */
@Data
public class GpsInfoAck implements T808MsgBody {
    private int msgSN;
    private LocationStromInfo gpsInfo;
}
