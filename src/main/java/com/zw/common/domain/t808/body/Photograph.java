/*
 * Capture command settings: channel, command, interval, save flag, resolution, quality and image
 * adjustments.
 */
package com.zw.common.domain.t808.body;

import lombok.Data;

/** 摄像头立即拍摄(0x8801) */
@Data
public class Photograph {
    private int wayID;
    private int command;
    private int time;
    private int saveSign;
    private int resolution;
    private int quality;
    private int luminance;
    private int contrast;
    private int saturation;
    private int chroma;
}
