/*
 * One queued database task about an unknown or changed terminal; type picks the operation and the
 * other fields supply its data.
 */
package com.zw.common.domain;

import com.zw.common.domain.device.AbstractDevice;

import lombok.Data;

/**
 * 未知/变更终端的入库任务
 */
@Data
public class UnknowDeviceBean {

    /** insert, update, updateDeviceManufacturerId, updateMonitorInfoChassisNumber */
    private String type;

    private AbstractDevice abstractDevice;

    private String identification;

    private String deviceType;

    /** 车架号 */
    private String chassisNumber;

    private String monitorId;
}
