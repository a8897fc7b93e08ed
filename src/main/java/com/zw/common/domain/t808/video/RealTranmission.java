/*
 * Live stream request: server address and ports, channel, data type and stream type.
 */
package com.zw.common.domain.t808.video;

import lombok.Data;

@Data
public class RealTranmission {
    private String serverIp;
    private int tcpPort;
    private int udpPort;
    private int channelNum;
    private int type;
    private int streamType;
}
