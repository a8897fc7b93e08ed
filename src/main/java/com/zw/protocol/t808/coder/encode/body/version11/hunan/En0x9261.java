/*
 * Reuses the remote playback request encoding unchanged under another message id. The constructor
 * only forwards both arguments to EnRemotePlayback.
 */
package com.zw.protocol.t808.coder.encode.body.version11.hunan;

import com.zw.common.domain.t808.video.RemotePlayback;
import com.zw.common.utils.JttProtocolTypeEnum;
import com.zw.protocol.t808.coder.encode.body.video.EnRemotePlayback;

/** 湖南地标，同 0x9201 */
public class En0x9261 extends EnRemotePlayback {

    public En0x9261(RemotePlayback body, JttProtocolTypeEnum deviceType) {
        super(body, deviceType);
    }
}
