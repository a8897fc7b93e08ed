/*
 * Playback request: server address and ports, channel, media, stream and storage type, playback
 * mode, speed multiple and time range.
 */
package com.zw.common.domain.t808.video;

import lombok.Data;

@Data
public class RemotePlayback {
    private String serverIp;
    private int tcpPort;
    private int udpPort;
    private int channelNum;
    private int mediaType;
    private int streamType;
    private int storageType;
    private int playbackWay;
    private int multiple;
    private String startTime;
    private String endTime;
}
