/*
 * Reply to an alarm file fetch: the answered serial and the result.
 */
package com.zw.common.domain.t808.body.version19.beijing;

import com.zw.common.domain.t808.T808MsgBody;

import lombok.Data;

/** 北京地标 报警文件提取应答(0x1502) */
@Data
public class AlarmFileRsp implements T808MsgBody {
    private int msgSN;
    private int result;
}
