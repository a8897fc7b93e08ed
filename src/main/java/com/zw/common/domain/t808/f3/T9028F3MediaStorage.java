/*
 * Target server ports plus alarm id and number for an alarm media upload.
 */
package com.zw.common.domain.t808.f3;

import lombok.Data;

@Data
public class T9028F3MediaStorage {
    private String serverIp;
    private int tcpPort;
    private int udpPort;
    private String alarmId;
    private String alarmNumber;
}
