/*
 * Pass-through uplink: type, total and sub lengths, and the raw bytes.
 */
package com.zw.common.domain.t808.body.version11;

import com.zw.common.domain.t808.T808MsgBody;

import lombok.Data;

/** 2011 版数据上行透传(0x0900) */
@Data
public class PenetrateUp11 implements T808MsgBody {
    private int type;
    private long msgLen;
    private int subLen;
    private byte[] data;
}
