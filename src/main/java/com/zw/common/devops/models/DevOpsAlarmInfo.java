/*
 * Alarm payload; msg and type come from the constructor, and time is stamped in ms when the object
 * is built.
 */
package com.zw.common.devops.models;

import lombok.Data;

/**
 * 运维告警
 */
@Data
public class DevOpsAlarmInfo {

    private String msg;

    private int type;

    private long time = System.currentTimeMillis();

    public DevOpsAlarmInfo(String msg, int type) {
        this.msg = msg;
        this.type = type;
    }
}
