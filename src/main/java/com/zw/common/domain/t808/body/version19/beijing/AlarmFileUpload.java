/*
 * Alarm file list for one alarm number: type, count, and each file's name and size.
 */
package com.zw.common.domain.t808.body.version19.beijing;

import com.alibaba.fastjson.JSONArray;
import com.zw.common.domain.t808.T808MsgBody;

import lombok.Data;

/** 北京地标 报警文件信息上传(0x1504): files 为 {name, size} */
@Data
public class AlarmFileUpload implements T808MsgBody {
    private String alarmNo;
    private int type;
    private int count;
    private JSONArray files;
}
