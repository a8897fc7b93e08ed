/*
 * Lombok data holder; data is declared Object, so its concrete type depends on whoever builds it.
 */
package com.zw.common.domain.t809.body;

import lombok.Data;

/**
 * 809 车辆从链路消息体: 车牌、颜色、子业务类型、子业务数据(json)
 */
@Data
public class BranchVehicleInfo {

    private String vehicleNo;

    private Integer vehicleColor;

    private int dataType;

    private Object data;
}
