package com.zw.common.domain.t808.body;

import com.zw.common.domain.t808.T808MsgBody;

import lombok.Data;

/**
 * 文件上传完成通知等应答 0x1206/0x1208: 应答流水号、结果
 */
@Data
public class MediaUploadAck implements T808MsgBody {
    private int msgSN;
    private int result;
}
