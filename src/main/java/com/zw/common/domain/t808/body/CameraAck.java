/*
 * Reply to a capture command: answered serial, result, and the produced media ids, with sum as
 * their count.
 */
package com.zw.common.domain.t808.body;

import com.zw.common.domain.t808.T808MsgBody;

import lombok.Data;

import java.util.List;

/**
 * 摄像头立即拍摄命令应答 0x0805
 */
@Data
public class CameraAck implements T808MsgBody {
    private int msgSN;
    private int result;
    private int sum;
    private List<Long> mediaIds;
}
