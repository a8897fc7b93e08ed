/*
 * Lombok data holder: channel number, month string, and media, stream and storage type codes.
 */
package com.zw.common.domain.t808.video;

import lombok.Data;

@Data
public class VideoResourcesMonth {
    private int channelNum;
    private String month;
    private int mediaType;
    private int streamType;
    private int storageType;
}
