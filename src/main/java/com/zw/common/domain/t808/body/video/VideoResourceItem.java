/*
 * One recording: channel, time range, alarm flags, media, stream and storage type, and size in
 * bytes.
 */
package com.zw.common.domain.t808.body.video;

import lombok.Data;

/** 音视频资源: 时间为 yyMMddHHmmss */
@Data
public class VideoResourceItem {
    private int channelNum;
    private String startTime;
    private String endTime;
    private long alarm;
    private int mediaType;
    private int streamType;
    private int storageType;
    private long fileSize;
}
