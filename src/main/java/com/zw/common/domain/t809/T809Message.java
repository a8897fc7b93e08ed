/*
 * Pairs a header with an untyped body; MsgUtil stores a MainVehicleInfo there, and T809HtmlDecoder
 * stores a JSONObject.
 */
package com.zw.common.domain.t809;

import lombok.Data;

/**
 * 809 消息: 消息头 + 消息体
 */
@Data
public class T809Message {

    private T809MsgHead msgHead;

    private Object msgBody;
}
