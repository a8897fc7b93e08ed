/*
 * Pairs a message description with an untyped payload for web push.
 */
package com.zw.common.domain;

import com.zw.common.domain.message.MsgDesc;

import lombok.Data;

/**
 * 推送给 web 端的监控对象状态
 */
@Data
public class MonitorStateInfo {

    private MsgDesc desc;

    private Object data;
}
