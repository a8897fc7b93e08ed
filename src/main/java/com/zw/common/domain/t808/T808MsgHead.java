/*
 * Head fields: message id, body length, phone number, serial and packet split; packageSum and
 * packageNo stay 0 when they are not set.
 */
package com.zw.common.domain.t808;

import lombok.Data;

/**
 * 808 消息头
 */
@Data
public class T808MsgHead {

    private int msgID;

    /** 消息体长度 */
    private int msgLen;

    private String mobile;

    private int msgSN;

    /** 分包总数、包序号 */
    private int packageSum;

    private int packageNo;

    /** 协议类型(链路的 deviceType) */
    private String deviceType;
}
