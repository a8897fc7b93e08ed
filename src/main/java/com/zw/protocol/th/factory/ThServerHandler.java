/*
 * Receives decoded messages on a Netty TCP channel, logs each one as JSON with the protocol title
 * and the peer address, and passes it unchanged to the injected ThMsgHandler.
 */
package com.zw.protocol.th.factory;

import com.alibaba.fastjson.JSON;
import com.zw.handle.DeviceManager;
import com.zw.handle.th.ThMsgHandler;
import com.zw.protocol.CommonTcpHandler;

import io.netty.channel.ChannelHandlerContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThServerHandler extends CommonTcpHandler {

    private final static Logger LOG = LoggerFactory.getLogger(ThServerHandler.class);

    private final ThMsgHandler handler;


    public ThServerHandler(ThMsgHandler handler, DeviceManager deviceManager) {
        super("天禾", deviceManager);
        this.handler = handler;
    }

    @Override
    public void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
        LOG.info("{}-{} 收到消息：{}", protocolTitle, ctx.channel().remoteAddress(), JSON.toJSONString(msg));
        // Handling of the message is left entirely to ThMsgHandler; the log line above is the only
        // work done here.
        handler.channelRead(ctx, msg);
    }

}
