/*
 * Audio coding, channels, sample rate and bits, frame length and output flag, video coding, and
 * the maximum audio and video channel counts.
 */
package com.zw.common.domain.t808.body.video;

import com.zw.common.domain.t808.T808MsgBody;

import lombok.Data;

/** 终端上传音视频属性(0x1003) */
@Data
public class VideoAttribute implements T808MsgBody {
    private int audioCoding;
    private int audioChannels;
    private int audioSampleRate;
    private int audioSampleBits;
    private int audioFrameLen;
    private int audioOutput;
    private int videoCoding;
    private int maxAudioChannels;
    private int maxVideoChannels;
}
