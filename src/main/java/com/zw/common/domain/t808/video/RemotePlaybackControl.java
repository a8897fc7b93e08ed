/*
 * Playback control: channel, control code, speed multiple and seek time.
 */
package com.zw.common.domain.t808.video;

import lombok.Data;

@Data
public class RemotePlaybackControl {
    private int channelNum;
    private int control;
    private int multiple;
    private String time;
}
