/*
 * Text message addressed to subscribers of one device number.
 */
package com.zw.common.domain;

import lombok.Data;

/**
 * 推送到 websocket 订阅者的消息
 */
@Data
public class WebSocketMsg {

    private String deviceNumber;

    private String msg;
}
