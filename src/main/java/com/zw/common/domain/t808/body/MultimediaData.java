package com.zw.common.domain.t808.body;

import com.zw.common.domain.message.LocationStromInfo;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 多媒体数据上传 0x0801: 0x0800 的字段 + 位置信息(28 字节, 2011 版无) + 数据包
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class MultimediaData extends MultimediaEvent {
    private LocationStromInfo gpsInfo;
    private byte[] data;
}
