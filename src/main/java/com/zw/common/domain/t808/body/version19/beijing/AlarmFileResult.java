/*
 * Upload result for one alarm number, as a result code.
 */
package com.zw.common.domain.t808.body.version19.beijing;

import com.zw.common.domain.t808.T808MsgBody;

import lombok.Data;

/** 北京地标 报警文件上传结果反馈(0x1503) */
@Data
public class AlarmFileResult implements T808MsgBody {
    private String alarmNo;
    private int result;
}
