/*
 * Peripheral id, message lengths and polling interval for sensor polling.
 */
package com.zw.common.domain.device.t808;

import lombok.Data;

/** 外设轮询参数 */
@Data
public class SensorParam {
    private int peripheralID;
    private int peripheralMsgLen;
    private int pollingTime;
    private int dataMsgLen;
}
