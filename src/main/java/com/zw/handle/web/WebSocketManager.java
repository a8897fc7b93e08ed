/*
 * Keeps three Caffeine caches that index the same subscription records by device number, by SIM
 * number and by plate number, and uses them to decide whether text about a device is pushed to the
 * websocket queue. The static caches are null until Spring runs initMap, so every static method
 * depends on that having happened first. addSubscription fills the caches. The sendMsgToSocket
 * overloads resolve a device number, check the subscription through checkDevice and
 * getSubscription, then build a timestamped WebSocketMsg and hand it to WebSocketQueue.
 */
package com.zw.handle.web;

import com.github.benmanes.caffeine.cache.Caffeine;
import com.github.benmanes.caffeine.cache.LoadingCache;
import com.zw.common.domain.SubscriptionMsg;
import com.zw.common.domain.WebSocketMsg;
import com.zw.common.domain.device.OnlineDevice;
import com.zw.queue.WebSocketQueue;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * websocket 管理工具
 */
@Component
public class WebSocketManager {

    /**
     * DateTimeFormatter is immutable, so one static instance is shared by all callers and gives a
     * millisecond-precision timestamp prefix.
     */
    private static final DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");

    /**
     * 本地缓存：大小设置
     */
    @Value("${caffeine.size}")
    private Integer caffeineSize;

    /**
     * 本地缓存：访问后过期时间（分钟）
     */
    @Value("${caffeine.monitorAlarmTime}")
    private Integer monitorAlarmTime;

    /**
     * 订阅关系集合
     * key : deviceNumber
     * value : 订阅关系
     */
    private static LoadingCache<String, SubscriptionMsg> deviceMap;
    /**
     * Keys come from the same SubscriptionMsg fields as deviceMap, so one record can be reachable
     * under up to three keys.
     */
    private static LoadingCache<String, SubscriptionMsg> mobileMap; //绑定的simNumber
    private static LoadingCache<String, SubscriptionMsg> brandMap; //绑定的车牌号

    /**
     * 初始化缓存map
     */
    @PostConstruct
    public void initMap() {
        // The loader returns null, so get() on a missing key yields null and caches nothing. Each
        // get on a present key resets its expiry timer.
        deviceMap = Caffeine.newBuilder()
                .maximumSize(caffeineSize)
                .expireAfterAccess(monitorAlarmTime, TimeUnit.MINUTES)
                .build(key -> null);

        mobileMap = Caffeine.newBuilder()
                .maximumSize(caffeineSize)
                .expireAfterAccess(monitorAlarmTime, TimeUnit.MINUTES)
                .build(key -> null);

        brandMap = Caffeine.newBuilder()
                .maximumSize(caffeineSize)
                .expireAfterAccess(monitorAlarmTime, TimeUnit.MINUTES)
                .build(key -> null);
    }

    /**
     * 添加 终端订阅关系
     *
     * @param msg 订阅关系
     */
    public static void addSubscription(final SubscriptionMsg msg) {
        String deviceNumber = msg.getDeviceNumber();
        if (StringUtils.isNotEmpty(deviceNumber)) {
            // putIfAbsent makes the first subscription for a key win; a later message with the
            // same device number does not replace it. Null and empty keys are skipped.
            deviceMap.asMap().putIfAbsent(deviceNumber, msg);
        }

        String mobile = msg.getMobile();
        if (StringUtils.isNotEmpty(mobile)) {
            // The same rule holds per map independently, so a key already taken in deviceMap does
            // not stop this message from being stored here under its SIM number.
            mobileMap.asMap().putIfAbsent(mobile, msg);
        }

        String plateNumber = msg.getPlateNumber();
        if (StringUtils.isNotEmpty(plateNumber)) {
            brandMap.asMap().putIfAbsent(plateNumber, msg);
        }
    }

    /**
     * 根据deviceNumber or simcardNumber 获取订阅关系
     *
     * @param deviceNumber 终端ID
     * @param mobile       sim卡号
     * @return 订阅关系
     */
    public static SubscriptionMsg getSubscription(final String deviceNumber, final String mobile) {
        // 缓存不接受null键
        SubscriptionMsg subscription = deviceNumber == null ? null : deviceMap.get(deviceNumber);
        // A device-number hit takes priority over the SIM number. The plate map is never consulted
        // in this lookup.
        if (subscription != null) {
            return subscription;
        }

        if (mobile == null) {
            return null;
        }

        return mobileMap.get(mobile);
    }

    /**
     * 查看当前终端是否被订阅
     *
     * @param deviceNumber deviceNumber
     * @param mobile       simCardNumber
     * @param plateNumber  车牌号
     * @return 如存在，则返回True.否则返回False
     */
    public static boolean checkDevice(
            final String deviceNumber,
            final String mobile,
            final String plateNumber) {
        // The plate number alone is never enough to pass this check.
        if (StringUtils.isEmpty(deviceNumber) && StringUtils.isEmpty(mobile)) {
            return Boolean.FALSE;
        }

        // Because deviceMap.get("") finds nothing, an empty but non-null device number falls
        // through to the SIM lookup.
        SubscriptionMsg msg = getSubscription(deviceNumber, mobile);
        if (Objects.isNull(msg)) {
            return Boolean.FALSE;
        }

        // 手机号一致？
        if (Objects.equals(msg.getMobile(), mobile)) {
            return Boolean.TRUE;
        }

        // 设备号一致？
        if (Objects.equals(msg.getDeviceNumber(), deviceNumber)) {
            return Boolean.TRUE;
        }

        // 车牌号一致？
        if (Objects.equals(msg.getPlateNumber(), plateNumber)) {
            return Boolean.TRUE;
        }

        return Boolean.FALSE;
    }

    /**
     * 发送回websocket消息
     *
     * @param title   方法名
     * @param message 内容
     * @param device  在线设备
     */
    public static void sendMsgToSocket(
            final String title,
            final String message,
            @NonNull final OnlineDevice device) {
        // 设备ID
        String deviceNumber = retrieveDeviceNumber(
                device.getDeviceNumber(),
                device.getSimcardNumber(),
                device.getMonitorName());

        if (message == null) {
            return;
        }

        if (!checkDevice(
                device.getDeviceNumber(),
                device.getSimcardNumber(),
                device.getMonitorName())) {
            return;
        }

        // Sends only when the message is non-null and the device is subscribed. The resolved
        // number may be "" or null if no cache knows the device.
        sendMsgToSocket(title, message, deviceNumber);
    }

    /**
     * 发送回websocket消息
     *
     * @param title        方法名
     * @param message      内容
     * @param deviceNumber 终端ID
     */
    public static void sendMsgToSocket(final String title, final String message, final String deviceNumber) {
        String time = formatter.format(LocalDateTime.now());
        WebSocketMsg webSocketMsg = new WebSocketMsg();
        webSocketMsg.setDeviceNumber(deviceNumber);
        // Title and message are joined with no separator. For example, title "Ack" with message
        // "ok" gives "<time>-Ackok".
        webSocketMsg.setMsg(time + "-" + title + message);
        // This overload does no subscription check itself; only the other two overloads filter
        // through checkDevice.
        WebSocketQueue.sendMsg(webSocketMsg);
    }

    /**
     * 发送返回值到websocket
     *
     * @param title         方法名
     * @param message       内容
     * @param deviceNumber  终端ID
     * @param simCardNumber SIM卡号
     * @param monitorName   监控对象名称
     */
    public static void sendMsgToSocket(
            final String title,
            final String message,
            final String deviceNumber,
            final String simCardNumber,
            final String monitorName) {

        // 设备ID
        String number = retrieveDeviceNumber(deviceNumber, simCardNumber, monitorName);
        if (message == null) {
            return;
        }

        if (!checkDevice(deviceNumber, simCardNumber, monitorName)) {
            return;
        }

        sendMsgToSocket(title, message, number);
    }

    /**
     * 从订阅关系Map中获取出终端ID
     *
     * @param deviceNumber  终端ID
     * @param simCardNumber SIM卡号
     * @param monitorName   监控对象名称（车牌号）
     * @return 终端ID
     */
    private static String retrieveDeviceNumber(
            final String deviceNumber,
            final String simCardNumber,
            final String monitorName) {
        // Lookup order is the given device number, then the SIM map, then the plate map. The first
        // hit wins.
        if (StringUtils.isNotEmpty(deviceNumber)) {
            return deviceNumber;
        }

        // 缓存不接受null键
        SubscriptionMsg subscriptionMsg = simCardNumber == null ? null : mobileMap.get(simCardNumber);
        if (subscriptionMsg != null) {
            // Returns the stored record's device number, which may itself be null if the record
            // was added without one.
            return subscriptionMsg.getDeviceNumber();
        }

        subscriptionMsg = monitorName == null ? null : brandMap.get(monitorName);
        if (subscriptionMsg != null) {
            return subscriptionMsg.getDeviceNumber();
        }

        // Reached when nothing resolves. The caller then sends only if checkDevice still finds a
        // subscription, which needs a non-empty device or SIM number.
        return "";
    }
}
