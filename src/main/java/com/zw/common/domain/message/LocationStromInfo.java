/*
 * Location body extended with an alarm push set, a reissue flag, vehicle status and protocol type;
 * equality also compares the inherited location fields.
 */
package com.zw.common.domain.message;

import com.zw.common.domain.t808.body.T808GpsInfo;

import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Set;

/**
 * 位置信息(0x0200 的消息体), 速度、状态、报警与 T808GpsInfo 同值
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class LocationStromInfo extends T808GpsInfo {
    private Set<Integer> allPushAlarmSet;
    /** 1: 盲区补报 */
    private Integer reissue;
    private Integer vehicleStatus;
    private String protocolType;

    /**
     * Alias of the inherited speed, so both names give the same km/h value.
     */
    public Double getGpsSpeed() {
        return getSpeed();
    }
}
