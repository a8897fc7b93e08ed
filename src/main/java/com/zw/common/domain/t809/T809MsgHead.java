/*
 * Header fields for 809 messages; T809HtmlDecoder fills them in wire order, while MsgUtil sets ID,
 * serial number and time on outgoing ones.
 */
package com.zw.common.domain.t809;

import lombok.Data;

/**
 * 809 消息头
 */
@Data
public class T809MsgHead {

    private long msgLength;

    private Integer msgSN;

    private int msgID;

    private Integer msgGNSSCenterID;

    private String versionFlag;

    private int encryptFlag;

    private long encryptKey;

    /** 2019 版: UTC 时间 */
    private Long time;
}
