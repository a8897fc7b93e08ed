/*
 * Lombok data holder; photoLen is set separately from the photo bytes, and location bytes come
 * wrapped in VehicleGps.
 */
package com.zw.common.domain.t809.body.module;

import lombok.Data;

/**
 * 车辆拍照应答(0x1502)
 */
@Data
public class TakePhotosAck {

    private Integer photoRspFlag;

    private VehicleGps gnssData;

    private int lensId;

    private int photoLen;

    private int sizeType;

    private int type;

    private byte[] photo;
}
