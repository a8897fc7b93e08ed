/*
 * Keeps the whole body as a hex string without parsing it.
 */
package com.zw.common.domain.t808.body.version11.hunan;

import com.zw.common.domain.t808.T808MsgBody;

import lombok.Data;

/** 湖南地标 0x1F60: 消息体原样(hex) */
@Data
public class Up0x1F60 implements T808MsgBody {
    private String data;
}
