/*
 * Batch of location reports; sum is the declared count and gpsInfos holds the parsed entries.
 */
package com.zw.common.domain.t808.body;

import com.zw.common.domain.message.LocationStromInfo;
import com.zw.common.domain.t808.T808MsgBody;

import lombok.Data;

import java.util.List;

/**
 * 定位数据批量上传 0x0704: type 0 正常批量, 1 盲区补报
 */
@Data
public class BatchGpsInfo implements T808MsgBody {
    private int sum;
    private int type;
    private List<LocationStromInfo> gpsInfos;
}
