/*
 * Reuses the playback control encoding unchanged under another message id. Every byte comes from
 * EnRemotePlaybackControl, which receives both constructor arguments.
 */
package com.zw.protocol.t808.coder.encode.body.version11.hunan;

import com.zw.common.domain.t808.video.RemotePlaybackControl;
import com.zw.common.utils.JttProtocolTypeEnum;
import com.zw.protocol.t808.coder.encode.body.video.EnRemotePlaybackControl;

/** 湖南地标，同 0x9202 */
public class En0x9262 extends EnRemotePlaybackControl {

    public En0x9262(RemotePlaybackControl body, JttProtocolTypeEnum deviceType) {
        super(body, deviceType);
    }
}
