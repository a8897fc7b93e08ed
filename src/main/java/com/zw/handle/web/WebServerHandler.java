package com.zw.handle.web;

import com.alibaba.fastjson.JSON;
import com.zw.common.domain.message.Message;

import io.netty.channel.ChannelHandlerContext;

import org.springframework.stereotype.Component;

/**
 * WEB 客户端上行消息: 登记客户端, 应答心跳
 */
@Component
public class WebServerHandler {

    /** WEB 客户端心跳(desc.msgID) */
    public static final int HEART_BEAT = 0x0002;

    public void handle(ChannelHandlerContext ctx, Message message) {
        WebClientManager.addClient(ctx.channel().remoteAddress().toString(), ctx.channel());
        if (message.getDesc() != null && message.getDesc().getMsgID() == HEART_BEAT) {
            ctx.writeAndFlush(JSON.toJSONString(message) + "\n");
        }
    }
}
