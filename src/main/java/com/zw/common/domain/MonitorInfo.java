/*
 * Lombok holder for a monitored object and the terminal bound to it.
 */
package com.zw.common.domain;

import lombok.Data;

/**
 * 监控对象(绑定了终端的车辆、人、物)
 */
@Data
public class MonitorInfo {

    /**
     * Key for per-monitor state, for example DriftCache's last point.
     */
    private String monitorId;

    private String monitorName;

    /** 0 车 1 人 2 物 */
    private Integer monitorType;

    private String plateColor;

    private String vehicleVin;

    private String deviceId;

    private String deviceNumber;

    private String deviceType;

    private String simcardNumber;

    /** 终端注册信息: 制造商ID、终端型号、终端ID */
    private String manufacturerId;

    private String deviceModel;

    private String terminalId;
}
