/*
 * Reply to a file upload: the answered serial and the result code.
 */
package com.zw.common.domain.t808.body;

import com.zw.common.domain.t808.T808MsgBody;

import lombok.Data;

/**
 * 文件上传完成通知 0x1206 (及 0x1208)
 */
@Data
public class MediaUploadAck implements T808MsgBody {
    private int msgSN;
    private int result;
}
