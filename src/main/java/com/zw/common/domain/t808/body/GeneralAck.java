/*
 * Shared reply body: the answered serial, the answered message id and the result code.
 */
package com.zw.common.domain.t808.body;

import com.zw.common.domain.t808.T808MsgBody;

import lombok.Data;

/**
 * 通用应答 0x0001/0x8001
 */
@Data
public class GeneralAck implements T808MsgBody {
    private int msgSN;
    private int msgID;
    private int result;
}
