/*
 * Generic platform message: a description header and an untyped payload.
 */
package com.zw.common.domain.message;

import lombok.Data;

/**
 * 平台消息: 描述 + 数据
 */
@Data
public class Message {

    private MsgDesc desc;

    private Object data;
}
