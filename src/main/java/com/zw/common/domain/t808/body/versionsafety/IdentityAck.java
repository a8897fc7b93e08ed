/*
 * Identity library reply: serial, result, total, index and face id.
 */
package com.zw.common.domain.t808.body.versionsafety;

import com.zw.common.domain.t808.T808MsgBody;

import lombok.Data;

/** 驾驶员身份库数据下载应答(0x0E11/0x0E21) */
@Data
public class IdentityAck implements T808MsgBody {
    private int msgSN;
    private int result;
    private int total;
    private int index;
    private String faceId;
}
