/*
 * Handles decoded 808 uplink messages per channel. Registration and authentication are handled
 * first because they create the channel-to-terminal binding. Any other message must come from a
 * terminal bound to the receiving channel through ChannelManager, or it is dropped without reply.
 * Most messages get a 0x8001 general ack and go to storage through Kafka, and locations also feed
 * the Redis status cache. Terminal acks instead clear standby messages and are passed on as 809
 * answers.
 */
package com.zw.handle.t808;

import com.alibaba.fastjson.JSONObject;
import com.zw.common.domain.MonitorInfo;
import com.zw.common.domain.UnknowDeviceBean;
import com.zw.common.domain.device.OnlineDevice;
import com.zw.common.domain.message.LocationStromInfo;
import com.zw.common.domain.message.Message;
import com.zw.common.domain.t808.T808Message;
import com.zw.common.domain.t808.T808MsgHead;
import com.zw.common.domain.t808.body.Auth;
import com.zw.common.domain.t808.body.BatchGpsInfo;
import com.zw.common.domain.t808.body.DeviceAttr;
import com.zw.common.domain.t808.body.GeneralAck;
import com.zw.common.domain.t808.body.MediaUploadAck;
import com.zw.common.domain.t808.body.ParamAck;
import com.zw.common.domain.t808.body.Register;
import com.zw.common.domain.t808.body.video.VideoResourcesList;
import com.zw.common.kafka.queue.KafkaProducerQueue;
import com.zw.common.utils.JttProtocolTypeEnum;
import com.zw.common.utils.MsgUtil;
import com.zw.component.DeviceResourceCache;
import com.zw.component.RedisCacheUtil;
import com.zw.domain.DownDeviceResourceInfo;
import com.zw.handle.ChannelManager;
import com.zw.handle.DeviceManager;
import com.zw.handle.RegisterManager;
import com.zw.protocol.t809.T809Manager;
import com.zw.queue.DownDeviceResouceQueue;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 808 终端上行业务处理
 */
@Component
public class T808MsgHandler {

    private static final Logger LOG = LoggerFactory.getLogger(T808MsgHandler.class);

    @Autowired
    private DeviceManager deviceManager;

    @Autowired
    private RegisterManager registerManager;

    @Autowired
    private RedisCacheUtil redisCacheUtil;

    @Autowired
    private KafkaProducerQueue kafkaProducerQueue;

    @Autowired
    private T809Manager t809Manager;

    @Autowired
    private DeviceResourceCache deviceResourceCache;

    public void channelRead(ChannelHandlerContext ctx, T808Message msg) {
        T808MsgHead head = msg.getMsgHead();
        int msgId = head.getMsgID();
        // Register and auth run before the binding check, since a terminal is not bound to the
        // channel until it authenticates.
        if (msgId == 0x0100) {
            register(ctx, msg);
            return;
        }
        if (msgId == 0x0102) {
            auth(ctx, msg);
            return;
        }
        OnlineDevice device = linkDevice(ctx.channel(), head);
        if (device == null) {
            // Nothing is sent back, so the terminal gets no ack for the dropped message.
            LOG.warn("终端[{}]未鉴权, 丢弃消息0x{}", head.getMobile(), Integer.toHexString(msgId));
            return;
        }
        switch (msgId) {
            // Heartbeats are acked but not stored; they only refresh the
            // heartbeat-without-location state.
            case 0x0002:
                ack(ctx, head, 0);
                heartbeat(device);
                return;
            case 0x0200:
                // Locations return early because sendLocation already stores them; the generic
                // store below would store them a second time.
                ack(ctx, head, 0);
                sendLocation(device, msg);
                return;
            case 0x0704:
                ack(ctx, head, 0);
                // Each batch entry is wrapped with the batch's own head, so every stored location
                // carries the 0x0704 header.
                for (LocationStromInfo info : ((BatchGpsInfo) msg.getMsgBody()).getGpsInfos()) {
                    sendLocation(device, new T808Message(head, info));
                }
                return;
            // Terminal acks are not answered. The matching standby message is removed by message
            // ID and serial, the result is passed to 809, and the ack is stored.
            case 0x0001:
                GeneralAck geAck = (GeneralAck) msg.getMsgBody();
                redisCacheUtil.removeStandByMsgId(standbyType(head), head.getMobile(), geAck.getMsgID(), geAck.getMsgSN());
                t809Manager.ackToT809(head.getMobile(), geAck.getMsgID(), geAck.getMsgSN(), geAck.getResult());
                kafkaProducerQueue.sendToStorageMsg(toMessage(device, msg));
                return;
            case 0x0107:
                DeviceAttr attr = (DeviceAttr) msg.getMsgBody();
                // Overwrites the monitor's manufacturer, model and terminal ID in memory and
                // always queues an update, whereas register queues an update only on a change.
                setRegisterInfo(device.getMonitorInfo(), attr.getManufacturerId(), attr.getDeviceModel(), attr.getDeviceId());
                queue("updateDeviceManufacturerId", head, device.getMonitorInfo(), null);
                break;
            case 0x0104:
                t809Manager.paramAckToT809(head.getMobile(), (ParamAck) msg.getMsgBody());
                break;
            case 0x1205:
                // Replaces the list that DeviceResourceCache.getFileSizeByTime sums over.
                deviceResourceCache.put(device.getMonitorId(), (VideoResourcesList) msg.getMsgBody());
                break;
            case 0x1206:
                int sessionId = ((MediaUploadAck) msg.getMsgBody()).getMsgSN();
                // The key is the monitor ID and the answered serial joined by an underscore:
                // monitor m1 with serial 7 gives m1_7. Downloads not found are ignored.
                DownDeviceResourceInfo download = DownDeviceResouceQueue.getByKey(device.getMonitorId() + "_" + sessionId);
                if (download != null) {
                    download.setPercent(100);
                }
                break;
            default:
                break;
        }
        // Every case that breaks, including unknown IDs, ends here with result 0 and is then
        // stored.
        ack(ctx, head, 0);
        kafkaProducerQueue.sendToStorageMsg(toMessage(device, msg));
    }

    /**
     * 位置: 状态缓存(Redis、WEB 推送)并存储
     */
    public void sendLocation(OnlineDevice device, T808Message msg) {
        // The same Message object goes to the Redis status parser and then to storage.
        Message message = toMessage(device, msg);
        redisCacheUtil.parseVehicleStatusInfo(message);
        kafkaProducerQueue.sendToStorageMsg(message);
    }

    private static Message toMessage(OnlineDevice device, T808Message msg) {
        Message message = MsgUtil.getMsg(msg.getMsgHead().getMsgID(), device);
        message.setData(msg);
        return message;
    }

    /** 本链路上已鉴权的终端 */
    private OnlineDevice linkDevice(Channel channel, T808MsgHead head) {
        // The channel check comes first, so a terminal bound only on another link is treated as
        // unauthenticated here.
        if (!ChannelManager.contains(channel, DeviceManager.onlineKey(head.getMobile(), head.getDeviceType()))) {
            return null;
        }
        // 转发链路上的终端超时下线后再上传时重新上线
        OnlineDevice device = deviceManager.getDevice(head.getMobile(), head.getDeviceType());
        // The device is rebound when DeviceManager holds it against another channel, for example
        // after it timed out on a forwarding link.
        if (device != null && device.getChannel() != channel) {
            ChannelManager.bind(channel, device);
        }
        // On a link carrying several terminals, each message refreshes that terminal's forward
        // online status.
        if (device != null && !ChannelManager.isSingle(channel)) {
            deviceManager.refreshForwardOnlineStatus(head.getMobile(), head.getDeviceType());
        }
        return device;
    }

    private void register(ChannelHandlerContext ctx, T808Message msg) {
        T808MsgHead head = msg.getMsgHead();
        Register body = (Register) msg.getMsgBody();
        // A null result means no monitor is registered for this mobile number and type.
        MonitorInfo monitor = registerManager.getRegisteredMonitor(head.getMobile(), head.getDeviceType());
        JSONObject ack = new JSONObject();
        ack.put("msgSN", head.getMsgSN());
        if (monitor == null) {
            // 4: 数据库中无该终端
            ack.put("result", 4);
            // The new monitor is named after the reported plate and queued for insertion; its
            // monitor ID stays unset.
            monitor = new MonitorInfo();
            monitor.setMonitorName(body.getPlateNumber());
            setRegisterInfo(monitor, body.getManufacturerId(), body.getDeviceModel(), body.getDeviceId());
            queue("insert", head, monitor, null);
        } else {
            ack.put("result", 0);
            // The auth code handed out is the mobile number itself, which auth later checks
            // against.
            ack.put("authCode", head.getMobile());
            // An update is queued only when the manufacturer, model or terminal ID changed.
            if (setRegisterInfo(monitor, body.getManufacturerId(), body.getDeviceModel(), body.getDeviceId())) {
                queue("update", head, monitor, null);
            }
            // 2019 车牌颜色为 0 时车牌为 VIN
            JttProtocolTypeEnum type = JttProtocolTypeEnum.getByType(head.getDeviceType());
            String vin = body.getPlateNumber();
            // A VIN update needs a 2019 type, plate color 0, a non-blank plate field and a value
            // that differs from the stored VIN.
            if (type != null && type.isVersion2019() && body.getPlateColor() == 0 && StringUtils.isNotBlank(vin)
                    && !vin.equals(monitor.getVehicleVin())) {
                queue("updateMonitorInfoChassisNumber", head, monitor, vin);
            }
        }
        // The 0x8100 answer is sent in both branches. Registration does not bind the channel; that
        // is left to auth.
        send(ctx, head, 0x8100, ack);
    }

    private static boolean setRegisterInfo(MonitorInfo info, String manufacturerId, String deviceModel, String terminalId) {
        // The change is computed before the setters overwrite the fields; Objects.equals treats
        // two nulls as equal.
        boolean changed = !Objects.equals(info.getManufacturerId(), manufacturerId)
                || !Objects.equals(info.getDeviceModel(), deviceModel) || !Objects.equals(info.getTerminalId(), terminalId);
        info.setManufacturerId(manufacturerId);
        info.setDeviceModel(deviceModel);
        info.setTerminalId(terminalId);
        return changed;
    }

    private void queue(String type, T808MsgHead head, MonitorInfo monitor, String chassisNumber) {
        // A detached OnlineDevice, bound to no channel, carries only mobile, type and monitor into
        // the queue.
        OnlineDevice device = new OnlineDevice();
        device.setIdentification(head.getMobile());
        device.setDeviceType(head.getDeviceType());
        device.setMonitorInfo(monitor);
        UnknowDeviceBean bean = new UnknowDeviceBean();
        bean.setType(type);
        bean.setAbstractDevice(device);
        bean.setIdentification(head.getMobile());
        bean.setDeviceType(head.getDeviceType());
        // chassisNumber is null except for VIN updates.
        bean.setChassisNumber(chassisNumber);
        bean.setMonitorId(monitor.getMonitorId());
        registerManager.getUnknowDeviceQueue().sendMsg(bean);
    }

    private void auth(ChannelHandlerContext ctx, T808Message msg) {
        T808MsgHead head = msg.getMsgHead();
        Channel channel = ctx.channel();
        OnlineDevice device = deviceManager.getDevice(head.getMobile(), head.getDeviceType());
        // 鉴权码须为注册应答下发的鉴权码(终端手机号)
        Auth body = (Auth) msg.getMsgBody();
        // Authentication fails when no device is known for the mobile number and type, or when the
        // auth code is not the mobile number handed out at registration.
        if (device == null || !head.getMobile().equals(body.getAuthCode())) {
            LOG.warn("终端[{}]鉴权失败: 未绑定监控对象或鉴权码错误", head.getMobile());
            ChannelFuture future = ack(ctx, head, 1);
            // The link is closed only after the failure ack is written, and only if it carries no
            // other terminal, so a forwarding link stays open.
            if (ChannelManager.devices(channel).isEmpty()) {
                future.addListener(ChannelFutureListener.CLOSE);
            }
            return;
        }
        // Binding comes before the success ack, so the terminal's next message passes the channel
        // check.
        ChannelManager.bind(channel, device);
        // On a multi-terminal link, every terminal's forward status is refreshed, not only this
        // one.
        if (!ChannelManager.isSingle(channel)) {
            ChannelManager.devices(channel).forEach(
                d -> deviceManager.refreshForwardOnlineStatus(d.getIdentification(), d.getDeviceType()));
        }
        ack(ctx, head, 0);
        deviceManager.saveDecodeInstruct(head, device, "终端鉴权上线");
        // 离线期间待发送的消息
        String type = standbyType(head);
        // Messages kept in Redis while the terminal was offline are written to it as soon as it
        // comes online.
        if (redisCacheUtil.checkStandbyMessage(type, head.getMobile())) {
            redisCacheUtil.getT808MessageByMobile(type, head.getMobile()).forEach(device::writeAndFlush);
        }
    }

    private void heartbeat(OnlineDevice device) {
        // 没有定位状态时记为心跳无定位
        JSONObject status = deviceManager.getMonitorStatus(device.getMonitorId() + "-vehiclestatus");
        // A missing status or vehicleStatus 11 triggers the heartbeat-without-location update; any
        // other status is left alone.
        if (status == null || status.getIntValue("vehicleStatus") == 11) {
            redisCacheUtil.updateHeartNoLocate(device.getMonitorInfo(), device.getDeviceType());
        }
    }

    public static String standbyType(T808MsgHead head) {
        // Only the ASO type uses its own standby namespace; every other type, including unknown
        // ones, uses the F3 one.
        return JttProtocolTypeEnum.ASO.getType().equals(head.getDeviceType())
                ? RedisCacheUtil.STANDBY_TYPE_ASO : RedisCacheUtil.STANDBY_TYPE_F3;
    }

    /** 平台通用应答 0x8001 */
    private static ChannelFuture ack(ChannelHandlerContext ctx, T808MsgHead head, int result) {
        // Echoes the terminal's serial and message ID. The future is returned so auth can close
        // the link after the write.
        JSONObject body = new JSONObject();
        body.put("msgSN", head.getMsgSN());
        body.put("msgID", head.getMsgID());
        body.put("result", result);
        return send(ctx, head, 0x8001, body);
    }

    private static ChannelFuture send(ChannelHandlerContext ctx, T808MsgHead head, int msgId, Object body) {
        // A throwaway device carries only the mobile number and type to build the frame. The reply
        // goes back over the receiving context, so it works before any binding exists.
        OnlineDevice link = new OnlineDevice();
        link.setIdentification(head.getMobile());
        link.setDeviceType(head.getDeviceType());
        return ctx.writeAndFlush(MsgUtil.getT808Message(msgId, body, link));
    }
}
