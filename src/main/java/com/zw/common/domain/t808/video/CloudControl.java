/*
 * Control code applied to one camera channel.
 */
package com.zw.common.domain.t808.video;

import lombok.Data;

@Data
public class CloudControl {
    private int channelNum;
    private int control;
}
