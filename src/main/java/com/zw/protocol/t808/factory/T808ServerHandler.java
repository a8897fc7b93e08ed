/*
 * Netty inbound handler that receives decoded T808Message objects and passes each one to
 * T808MsgHandler. Exceptions are logged with the message header rather than propagated, so a
 * failing message never reaches the pipeline's exception path.
 */
package com.zw.protocol.t808.factory;

import com.zw.common.domain.t808.T808Message;
import com.zw.handle.DeviceManager;
import com.zw.handle.t808.T808MsgHandler;
import com.zw.protocol.CommonTcpHandler;

import io.netty.channel.ChannelHandlerContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class T808ServerHandler extends CommonTcpHandler {

    private final static Logger LOG = LoggerFactory.getLogger(T808ServerHandler.class);

    private final T808MsgHandler handler;

    public T808ServerHandler(T808MsgHandler handler, DeviceManager deviceManager) {
        super("808", deviceManager);
        this.handler = handler;
    }

    @Override
    public void channelRead0(ChannelHandlerContext ctx, Object msg) {
        // The cast requires an earlier decoder to emit T808Message.
        T808Message message = (T808Message) msg;
        try {
            handler.channelRead(ctx, message);
        } catch (Exception e) {
            LOG.error("{}-处理消息异常: {}", protocolTitle, message.getMsgHead(), e);
        }
    }
}
