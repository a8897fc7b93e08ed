/*
 * Inspection request: an integer type and a content string.
 */
package com.zw.common.domain.t808.body.version19.heilongjiang;

import com.zw.common.domain.t808.T808MsgBody;

import lombok.Data;

/** 黑龙江 向平台申请巡检(0x0720) */
@Data
public class PlatformInspection implements T808MsgBody {
    private int type;
    private String content;
}
