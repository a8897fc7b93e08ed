/*
 * A Spring ApplicationRunner that, after startup, clears stale online status in Redis and opens
 * the Netty listeners. It opens one 808 listener per "type:port" entry, one for the second TCP
 * protocol and one for WEB clients. All listeners share one boss loop and one worker loop. A
 * scheduled job expires forwarded-platform devices every minute, and both loops are shut down when
 * the bean is destroyed.
 */
package com.zw.protocol;

import com.alibaba.fastjson.JSON;
import com.zw.common.domain.message.Message;
import com.zw.common.utils.JttProtocolTypeEnum;
import com.zw.component.RedisCacheUtil;
import com.zw.config.AbnormalIpConfig;
import com.zw.handle.DeviceManager;
import com.zw.handle.t808.T808MsgHandler;
import com.zw.handle.th.ThMsgHandler;
import com.zw.handle.web.WebServerHandler;
import com.zw.protocol.t808.coder.factory.T808Decoder11;
import com.zw.protocol.t808.coder.factory.T808Decoder13;
import com.zw.protocol.t808.coder.factory.T808MsgEncoder;
import com.zw.protocol.t808.factory.T808ServerHandler;
import com.zw.protocol.th.factory.ThDecoder;
import com.zw.protocol.th.factory.ThServerHandler;
import com.zw.protocol.web.server.WebHandler;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.LineBasedFrameDecoder;
import io.netty.handler.codec.MessageToMessageDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.handler.timeout.IdleStateHandler;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 启动 808(每协议类型一个端口)、天禾、WEB 客户端 Netty 服务
 */
@Component
public class NettyServerStart implements ApplicationRunner {

    private static final Logger LOG = LoggerFactory.getLogger(NettyServerStart.class);

    /**
     * Comma-separated "type:port" pairs; each pair opens its own listener with decoders chosen for
     * that protocol type.
     */
    @Value("${netty.t808Ports}")
    private String t808Ports;

    @Value("${netty.thPort}")
    private int thPort;

    @Value("${netty.webPort}")
    private int webPort;

    @Value("${netty.idleSeconds}")
    private int idleSeconds;

    @Autowired
    private DeviceManager deviceManager;

    @Autowired
    private T808MsgHandler t808MsgHandler;

    @Autowired
    private ThMsgHandler thMsgHandler;

    @Autowired
    private WebServerHandler webServerHandler;

    @Autowired
    private RedisCacheUtil redisCacheUtil;

    @Autowired
    private AbnormalIpConfig abnormalIpConfig;

    /**
     * One thread accepts connections for every listener; the worker loop's default thread count
     * serves all child channels.
     */
    private final EventLoopGroup boss = new NioEventLoopGroup(1);

    private final EventLoopGroup worker = new NioEventLoopGroup();

    @Override
    public void run(ApplicationArguments args) throws Exception {
        // Set before any listener binds, so every TCP handler created later sees the config.
        CommonTcpHandler.setAbnormalIpConfig(abnormalIpConfig);
        try {
            // 清除上次运行遗留的在线状态
            redisCacheUtil.monitorOnlineStatusClear();
        } catch (Exception e) {
            // A failure is only logged; startup goes on and the listeners still open.
            LOG.error("清除监控对象在线状态异常", e);
        }
        for (String item : t808Ports.split(",")) {
            String[] typePort = item.trim().split(":");
            JttProtocolTypeEnum type = JttProtocolTypeEnum.getByType(typePort[0]);
            // The supplier builds a new set of handlers for each connection, because Netty
            // handlers that are not @Sharable must not sit in more than one pipeline. BASE_2011
            // gets the 2011 decoder and every other type the 2013 one. The IdleStateHandler fires
            // on read idleness.
            bind("808-" + type, Integer.parseInt(typePort[1]), () -> new ChannelHandler[] {
                new IdleStateHandler(idleSeconds, 0, 0, TimeUnit.SECONDS),
                type == JttProtocolTypeEnum.BASE_2011 ? new T808Decoder11(deviceManager, type)
                        : new T808Decoder13(deviceManager, type),
                new T808MsgEncoder(deviceManager, type),
                new T808ServerHandler(t808MsgHandler, deviceManager)});
        }
        bind("天禾", thPort, () -> new ChannelHandler[] {
            new IdleStateHandler(idleSeconds, 0, 0, TimeUnit.SECONDS),
            new ThDecoder(),
            new ThServerHandler(thMsgHandler, deviceManager)});
        // WEB clients send line-delimited UTF-8 JSON, up to 1 MiB per line, with each line parsed
        // into a Message. Here the idle timer watches write idleness rather than read idleness.
        bind("WEB", webPort, () -> new ChannelHandler[] {
            new IdleStateHandler(0, idleSeconds, 0, TimeUnit.SECONDS),
            new LineBasedFrameDecoder(1024 * 1024),
            new StringDecoder(StandardCharsets.UTF_8),
            new StringEncoder(StandardCharsets.UTF_8),
            new MessageToMessageDecoder<String>() {
                @Override
                protected void decode(ChannelHandlerContext ctx, String line, List<Object> out) {
                    // Blank lines produce nothing, so a bare newline never reaches the JSON
                    // parser.
                    if (!line.trim().isEmpty()) {
                        out.add(JSON.parseObject(line, Message.class));
                    }
                }
            },
            new WebHandler(webServerHandler)});
    }

    /**
     * sync() blocks until the port is bound. A bind failure throws out of run, so listeners after
     * it in the sequence are not opened.
     */
    private void bind(String title, int port, Supplier<ChannelHandler[]> handlers) throws InterruptedException {
        new ServerBootstrap().group(boss, worker).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(handlers.get());
                    }
                }).bind(port).sync();
        LOG.info("{} 服务监听端口 {}", title, port);
    }

    /** 转发平台终端超时未上传的, 即使无访问也按时下线 */
    @Scheduled(fixedDelay = 60000)
    public void cleanUpForwardOnline() {
        // fixedDelay counts 60 s from the end of the previous run, so runs never overlap.
        deviceManager.cleanUpForwardOnlineCache();
    }

    @PreDestroy
    public void stop() {
        // Both loops are released gracefully when the Spring context closes.
        boss.shutdownGracefully();
        worker.shutdownGracefully();
    }
}
