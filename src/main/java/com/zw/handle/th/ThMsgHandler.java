/*
 * Handles an already decoded JSON frame from a type "3" terminal. It resolves the online device by
 * the frame's id through DeviceManager and drops frames from unbound ids. For a known device it
 * keeps the ChannelManager binding current, refreshes forwarding online status when
 * ChannelManager.isSingle reports false, and stores the raw text as an instruction. Frames with
 * gpsTime become a LocationStromInfo in an 808 0x0200 message for T808MsgHandler.sendLocation, so
 * they take the same path as 808 positions. Other frames end after being recorded.
 */
package com.zw.handle.th;

import com.alibaba.fastjson.JSONObject;
import com.zw.common.domain.device.OnlineDevice;
import com.zw.common.domain.message.LocationStromInfo;
import com.zw.common.domain.t808.T808Message;
import com.zw.common.domain.t808.T808MsgHead;
import com.zw.handle.ChannelManager;
import com.zw.handle.DeviceManager;
import com.zw.handle.t808.T808MsgHandler;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;

import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 天禾终端上行: V1 位置上线并按 808 位置处理, 其他命令保持在线
 */
@Component
public class ThMsgHandler {

    private static final Logger LOG = LoggerFactory.getLogger(ThMsgHandler.class);

    public static final String DEVICE_TYPE = "3";

    @Autowired
    private DeviceManager deviceManager;

    @Autowired
    private T808MsgHandler t808MsgHandler;

    public void channelRead(ChannelHandlerContext ctx, Object msg) {
        JSONObject frame = (JSONObject) msg;
        String id = frame.getString("id");
        Channel channel = ctx.channel();
        // A frame without an id skips the lookup and is treated as unbound.
        OnlineDevice device = id == null ? null : deviceManager.getDevice(id, DEVICE_TYPE);
        if (device == null) {
            LOG.warn("天禾终端[{}]未绑定监控对象, 丢弃: {}", id, frame.getString("original"));
            // The link is closed only when no device is bound to it, so a link already serving a
            // bound terminal stays open.
            if (ChannelManager.devices(channel).isEmpty()) {
                ctx.close();
            }
            return;
        }
        // Rebinds when the device's recorded channel is another link, for example after the
        // terminal reconnects.
        if (device.getChannel() != channel) {
            ChannelManager.bind(channel, device);
        }
        if (!ChannelManager.isSingle(channel)) {
            deviceManager.refreshForwardOnlineStatus(id, DEVICE_TYPE);
        }
        boolean location = frame.containsKey("gpsTime");
        deviceManager.saveInstruct(location ? 0x0200 : 0x0002, 0, id, DEVICE_TYPE, channel, frame.getString("original"));
        if (!location) {
            return;
        }
        LocationStromInfo gps = new LocationStromInfo();
        // The southern and western bits come from the sign of these values. For example, valid
        // true, latitude -22.5 and longitude 114.1 give status 2 | 4 = 6.
        double lat = frame.getDoubleValue("latitude");
        double lon = frame.getDoubleValue("longitude");
        // 转为 808 状态位: 1 定位, 2 南纬, 3 西经
        gps.setStatus((frame.getBooleanValue("valid") ? 2L : 0L) | (lat < 0 ? 4L : 0L) | (lon < 0 ? 8L : 0L));
        gps.setAlarm(0L);
        gps.setAllPushAlarmSet(Collections.emptySet());
        gps.setLatitude(lat);
        gps.setLongitude(lon);
        gps.setOriginalLatitude(lat);
        gps.setOriginalLongitude(lon);
        gps.setSpeed(frame.getDouble("speed"));
        gps.setDirection(frame.getDouble("direction"));
        gps.setTime(frame.getString("gpsTime"));
        gps.setProtocolType(DEVICE_TYPE);
        T808MsgHead head = new T808MsgHead();
        head.setMsgID(0x0200);
        head.setMobile(id);
        head.setDeviceType(DEVICE_TYPE);
        t808MsgHandler.sendLocation(device, new T808Message(head, gps));
    }
}
