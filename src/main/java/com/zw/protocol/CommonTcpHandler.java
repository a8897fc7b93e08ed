/*
 * Shared Netty inbound base for terminal links. It screens new connections against the static
 * AbnormalIpConfig, takes the devices bound to a link offline when the link closes, and closes
 * links on exceptions or idle events. Subclasses pass a title for logs and the DeviceManager used
 * for offline handling. Closing from the exception or idle paths leads to channelInactive, so
 * going offline is handled in one place.
 */
package com.zw.protocol;

import com.zw.common.domain.device.OnlineDevice;
import com.zw.common.utils.ConstantUtil;
import com.zw.config.AbnormalIpConfig;
import com.zw.handle.ChannelManager;
import com.zw.handle.DeviceManager;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleStateEvent;

import java.net.InetSocketAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 终端链路公共处理: IP 黑白名单、断线下线、异常、空闲关闭
 */
public abstract class CommonTcpHandler extends SimpleChannelInboundHandler<Object> {

    private static final Logger LOG = LoggerFactory.getLogger(CommonTcpHandler.class);

    /** 由服务启动组件设置 */
    private static AbnormalIpConfig abnormalIpConfig;

    protected String protocolTitle;

    protected DeviceManager deviceManager;

    public CommonTcpHandler(String protocolTitle, DeviceManager deviceManager) {
        this.protocolTitle = protocolTitle;
        this.deviceManager = deviceManager;
    }

    /**
     * Static and shared by all handler instances; until it is set, channelActive accepts every IP.
     */
    public static void setAbnormalIpConfig(AbnormalIpConfig config) {
        abnormalIpConfig = config;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        // A connection is refused when its IP is on the refuse list or fails the access check.
        // Returning before super.channelActive keeps later handlers from seeing the link.
        String ip = ((InetSocketAddress) ctx.channel().remoteAddress()).getAddress().getHostAddress();
        if (abnormalIpConfig != null && (abnormalIpConfig.checkRefuseIp(ip) || !abnormalIpConfig.checkAccessIp(ip))) {
            LOG.warn("{}-拒绝IP[{}]的连接", protocolTitle, ip);
            ctx.close();
            return;
        }
        super.channelActive(ctx);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        Channel channel = ctx.channel();
        // ChannelManager.remove yields the devices bound to this link. Each one is looked up again
        // by its online key, because it may already have reconnected elsewhere.
        for (OnlineDevice device : ChannelManager.remove(channel)) {
            String key = DeviceManager.onlineKey(device.getIdentification(), device.getDeviceType());
            OnlineDevice online = deviceManager.getDeviceByOnlineKey(key);
            // 终端已在新链路上线的不下线
            if (online != null && (online.getChannel() == null || online.getChannel() == channel)) {
                deviceManager.closeDeviceByOnlineKey(key);
            }
        }
        LOG.info("{}-{} 断开连接", protocolTitle, channel.remoteAddress());
        super.channelInactive(ctx);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        ConstantUtil.linkErrorClose(protocolTitle, ctx.channel().toString(), cause);
        ctx.close();
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        // Any IdleStateEvent closes the link, whatever its idle type; other events continue down
        // the pipeline.
        if (evt instanceof IdleStateEvent) {
            LOG.info("{}-{} 空闲超时, 关闭连接", protocolTitle, ctx.channel().remoteAddress());
            ctx.close();
            return;
        }
        super.userEventTriggered(ctx, evt);
    }
}
