package com.zw.common.domain.t808.body;

import com.alibaba.fastjson.JSONArray;
import com.zw.common.domain.t808.T808MsgBody;

import lombok.Data;

/**
 * CAN 总线数据上传 0x0705: items 为 {canId, data}
 */
@Data
public class CanDataUpload implements T808MsgBody {
    private int sum;
    private String time;
    private JSONArray items;
}
