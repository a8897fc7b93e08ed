/*
 * Netty inbound handler for messages from web clients. Each read is cast to Message and passed to
 * WebServerHandler, with errors logged and the message released. When a channel goes inactive, its
 * client is removed from WebClientManager by remote address, and a writer-idle event closes the
 * channel.
 */
package com.zw.protocol.web.server;

import com.zw.common.domain.message.Message;
import com.zw.common.utils.ConstantUtil;
import com.zw.handle.web.WebClientManager;
import com.zw.handle.web.WebServerHandler;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.util.ReferenceCountUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * web下发消息处理handler
 */
public class WebHandler extends ChannelInboundHandlerAdapter {

    private static final Logger LOG = LoggerFactory.getLogger(WebHandler.class);
    private final WebServerHandler handler;

    public WebHandler(WebServerHandler handler) {
        this.handler = handler;
    }

    //读取消息处理
    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) {
        // The message is consumed here and not passed on, so the finally block releases it whether
        // handling succeeds, throws, or the cast fails; release only acts on reference-counted
        // objects.
        try {
            if (msg != null) {
                Message message = (Message) msg;
                handler.handle(ctx, message);
            }
        } catch (Exception ex) {
            LOG.error("handle web message error:{}", ex.getMessage(), ex);
        } finally {
            ReferenceCountUtil.release(msg);
        }
    }

    //异常处理
    @Override
    public void exceptionCaught(ChannelHandlerContext context, Throwable cause) {
        ConstantUtil.linkErrorClose("协议项目(WEB)", context.channel().toString(), cause);
        // Closing the channel also leads Netty to fire channelInactive, which removes the client.
        context.close();
    }

    //连接断开
    @Override
    public void channelInactive(ChannelHandlerContext ctx) {
        WebClientManager.removeClient(ctx.channel().remoteAddress().toString());
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) {
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent e = (IdleStateEvent) evt;
            // Only writer-idle closes the connection; reader-idle, all-idle and non-idle events
            // are ignored and not forwarded along the pipeline.
            if (e.state() == IdleState.WRITER_IDLE) {
                ctx.channel().close();
                if (LOG.isDebugEnabled()) {
                    LOG.debug("{}---No data was sent for a while.write time out... ...", ctx.channel().remoteAddress());
                }

            }
        }
    }

}
