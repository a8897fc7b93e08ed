/*
 * Handles each parsed Message from a WEB client. It registers the sender's channel, echoes
 * heartbeats straight back, and otherwise converts the payload to a T808Message. That message goes
 * to the addressed terminal through DeviceManager when the terminal has a channel. When the
 * terminal is known but has no channel, the message is parked in Redis as a standby message.
 */
package com.zw.handle.web;

import com.alibaba.fastjson.JSON;
import com.zw.common.domain.device.OnlineDevice;
import com.zw.common.domain.message.Message;
import com.zw.common.domain.t808.T808Message;
import com.zw.common.domain.t808.T808MsgHead;
import com.zw.component.RedisCacheUtil;
import com.zw.handle.DeviceManager;
import com.zw.handle.t808.T808MsgHandler;

import io.netty.channel.ChannelHandlerContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * WEB 客户端上行消息: 登记客户端, 应答心跳, 808 指令下发终端(终端不在线时待上线发送)
 */
@Component
public class WebServerHandler {

    /** WEB 客户端心跳(desc.msgID) */
    public static final int HEART_BEAT = 0x0002;

    @Autowired
    private DeviceManager deviceManager;

    @Autowired
    private RedisCacheUtil redisCacheUtil;

    public void handle(ChannelHandlerContext ctx, Message message) {
        // Runs before any other check, so heartbeats also keep the client registered.
        WebClientManager.addClient(ctx.channel().remoteAddress().toString(), ctx.channel());
        if (message.getDesc() != null && message.getDesc().getMsgID() == HEART_BEAT) {
            ctx.writeAndFlush(JSON.toJSONString(message) + "\n");
            return;
        }
        // The payload is re-serialised and parsed again to turn the generic JSON data into a typed
        // T808Message.
        T808Message t808Message = JSON.parseObject(JSON.toJSONString(message.getData()), T808Message.class);
        T808MsgHead head = t808Message == null ? null : t808Message.getMsgHead();
        OnlineDevice device = head == null ? null : deviceManager.getDevice(head.getMobile(), head.getDeviceType());
        // A device with a channel gets the message now, and a known device without one has it
        // stored under T808MsgHandler.standbyType. When no device is found, the message is
        // dropped.
        if (device != null && device.getChannel() != null) {
            device.writeAndFlush(t808Message);
        } else if (device != null) {
            redisCacheUtil.addStandbyMessage(t808Message, T808MsgHandler.standbyType(head));
        }
    }
}
