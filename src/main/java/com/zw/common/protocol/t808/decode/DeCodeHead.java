/*
 * Lombok data holder for the header values of one 808 message, including the subpackage count and
 * index and the 2019 flag.
 */
package com.zw.common.protocol.t808.decode;

import lombok.Data;

/**
 * 808 消息头解码结果
 */
@Data
public class DeCodeHead {

    private int msgId;

    /** 消息体属性 */
    private int bodySize;

    private int encryption;

    private boolean subpackage;

    private boolean version2019;

    private int protocolVersion;

    private String mobile;

    private int msgSN;

    private int packageSum;

    private int packageNo;
}
