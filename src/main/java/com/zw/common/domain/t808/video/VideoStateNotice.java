/*
 * Lombok data holder pairing a channel number with a loss rate.
 */
package com.zw.common.domain.t808.video;

import lombok.Data;

@Data
public class VideoStateNotice {
    private int channelNum;
    private int lossRate;
}
