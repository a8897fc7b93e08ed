/*
 * Resource query filter: channel, time range, alarm flags, media, stream and storage type.
 */
package com.zw.common.domain.t808.video;

import lombok.Data;

@Data
public class VideoResources {
    private int channelNum;
    private String startTime;
    private String endTime;
    private Long alarm;
    private int mediaType;
    private int streamType;
    private int storageType;
}
