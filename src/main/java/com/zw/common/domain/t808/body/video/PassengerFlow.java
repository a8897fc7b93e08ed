/*
 * Passenger counts boarding and alighting between a start and an end time.
 */
package com.zw.common.domain.t808.body.video;

import com.zw.common.domain.t808.T808MsgBody;

import lombok.Data;

/** 终端上传乘客流量(0x1005) */
@Data
public class PassengerFlow implements T808MsgBody {
    private String startTime;
    private String endTime;
    private int onNum;
    private int offNum;
}
