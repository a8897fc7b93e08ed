/*
 * Live stream control: channel, control, close type and stream switch.
 */
package com.zw.common.domain.t808.video;

import lombok.Data;

@Data
public class RealTranmissionControl {
    private int channelNum;
    private int control;
    private int closeType;
    private int switchStreamType;
}
