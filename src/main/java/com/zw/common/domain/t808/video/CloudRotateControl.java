/*
 * Direction and speed for turning one camera channel.
 */
package com.zw.common.domain.t808.video;

import lombok.Data;

@Data
public class CloudRotateControl {
    private int channelNum;
    private int direction;
    private int speed;
}
