/*
 * Lombok @Data bean holding one vehicle's latest monitoring snapshot, with generated accessors,
 * equals and hashCode.
 */
package com.zw.pcommon;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 设备信息
 */
@Data
public class ClientVehicleInfo {

    /**
     * 车辆id
     */
    private String vehicleId;

    /**
     * Starts as an empty list, so the getter returns a list rather than null unless a caller sets
     * null.
     */
    private List<String> groupIds = new ArrayList<String>();

    /**
     * 车牌号
     */
    private String brand;

    private Date latestGpsDate;

    /**
     * 时速
     */
    private String speed;

    private Integer vehicleStatus;

    /**
     * 设备类型
     */
    private String deviceType;

    /**
     * 监控类型
     */
    protected Integer monitorType;

    /**
     * 最后监控时间
     */
    protected Long lastMonitorTime = 0L;
}
