/*
 * Reuses the monthly resource query encoding unchanged. The constructor just passes the body on to
 * EnvideoResourcesMonth.
 */
package com.zw.protocol.t808.coder.encode.body.version11.hunan;

import com.zw.common.domain.t808.video.VideoResourcesMonth;
import com.zw.protocol.t808.coder.encode.body.video.EnvideoResourcesMonth;

/** 湖南地标，同 0x920F */
public class En0x9508 extends EnvideoResourcesMonth {

    public En0x9508(VideoResourcesMonth body) {
        super(body);
    }
}
