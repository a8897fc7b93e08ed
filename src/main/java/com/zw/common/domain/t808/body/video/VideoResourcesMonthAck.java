package com.zw.common.domain.t808.body.video;

import com.zw.common.domain.t808.T808MsgBody;

import lombok.Data;

/** 按月查询资源应答(0x120F, 湖南 0x1508): days 第 n 位为 1 表示 n+1 日有资源 */
@Data
public class VideoResourcesMonthAck implements T808MsgBody {
    private int msgSN;
    private int channelNum;
    private String month;
    private long days;
}
