package com.zw.common.domain.t808.body;

import com.alibaba.fastjson.JSONArray;
import com.zw.common.domain.t808.T808MsgBody;

import lombok.Data;

/**
 * 存储多媒体数据检索应答 0x0802: items 为 {mediaId, mediaType, channelId, eventCode, gpsInfo}
 */
@Data
public class MultimediaSearchAck implements T808MsgBody {
    private int msgSN;
    private int sum;
    private JSONArray items;
}
