/*
 * One raw message to or from a terminal, with its id, serial and monitor; time is stamped in ms at
 * creation.
 */
package com.zw.common.domain.instruct;

import lombok.Data;

/**
 * 终端指令记录(上行/下行原始报文)
 */
@Data
public class DeviceInstruct {

    private int msgId;

    private int msgSn;

    private String onlineNum;

    private Integer protocol;

    private String monitorId;

    private String monitorName;

    /** 0 上行 1 下行 */
    private int isUp;

    /** 原始报文 */
    private String instruct;

    /** 记录时间(毫秒) */
    private long time = System.currentTimeMillis();
}
