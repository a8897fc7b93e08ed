/*
 * Resource list reply: the answered serial, the count and the recording items.
 */
package com.zw.common.domain.t808.body.video;

import java.util.List;

import com.zw.common.domain.t808.T808MsgBody;

import lombok.Data;

/** 终端上传音视频资源列表(0x1205) */
@Data
public class VideoResourcesList implements T808MsgBody {
    private int msgSN;
    private long count;
    private List<VideoResourceItem> resources;
}
