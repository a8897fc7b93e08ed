/*
 * Storage upload request: server, login, path, channel, time range, alarm flags, media, stream and
 * storage type, and execute condition.
 */
package com.zw.common.domain.t808.body;

import lombok.Data;

@Data
public class MediaStorage {
    private String serverIp;
    private int port;
    private String userName;
    private String password;
    private String filePath;
    private int channelNum;
    private String startTime;
    private String endTime;
    private Long alarm;
    private int mediaType;
    private int streamType;
    private int storageType;
    private int executeCondition;
}
