/*
 * Lombok wrapper that keeps location data as undecoded bytes.
 */
package com.zw.common.domain.t809.body.module;

import lombok.Data;

/**
 * 车辆定位信息(原始字节)
 */
@Data
public class VehicleGps {

    private byte[] gnssData;
}
