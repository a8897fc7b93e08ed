/*
 * Header of a platform message naming the monitor, its terminal and platform, the send type, and
 * the source data type and serial.
 */
package com.zw.common.domain.message;

import lombok.Data;

/**
 * 平台消息描述
 */
@Data
public class MsgDesc {

    private int msgID;

    private String sysTime;

    private String monitorId;

    private String monitorName;

    private Integer monitorType;

    private String deviceId;

    private String deviceNumber;

    private String deviceType;

    private String plateColor;

    private String t809PlatId;

    /** 1、3 通知平台; 2 下发终端; 4 存储 */
    private Integer sendType;

    private int sourceDataType;

    private Integer sourceMsgSn;
}
