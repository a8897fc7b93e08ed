/*
 * Keeps the registry of online devices, keyed by identification plus protocol type, and an index
 * from device id back to that key, so a device can be found or closed either way. Devices are
 * resolved lazily from RegisterManager on first lookup. One Caffeine cache holds per-monitor
 * status JSON that expires after an idle period. A second cache records forwarded-device upload
 * times, and its removal listener closes the device when an entry expires or is evicted.
 * Instruction records are built from message heads and devices and queued to Kafka, and snapshot
 * counts are reported. initSystemParam must run first because it creates every map and cache.
 */
package com.zw.handle;

import com.alibaba.fastjson.JSONObject;
import com.github.benmanes.caffeine.cache.Caffeine;
import com.github.benmanes.caffeine.cache.LoadingCache;
import com.github.benmanes.caffeine.cache.RemovalCause;
import com.zw.common.config.SystemConfig;
import com.zw.common.domain.MonitorInfo;
import com.zw.common.domain.device.AbstractDevice;
import com.zw.common.domain.device.OnlineDevice;
import com.zw.common.domain.instruct.DeviceInstruct;
import com.zw.common.domain.t808.T808MsgHead;
import com.zw.common.kafka.queue.KafkaProducerQueue;
import com.zw.common.redis.RedisBeanQueue;
import com.zw.common.redis.domain.RedisBean;
import com.zw.common.utils.DateTimeUtil;
import com.zw.common.utils.MsgUtil;
import com.zw.common.utils.SystemTimeClock;
import com.zw.handle.web.WebClientManager;
import com.zw.pcommon.PublicVariable;

import io.netty.channel.Channel;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class DeviceManager {
    
    private final static Logger log = LoggerFactory.getLogger(DeviceManager.class);
    
    /**
     * Online devices keyed by onlineKey. The map is static, so all instances share it. getDevice
     * fills it and closeDeviceByOnlineKey empties it.
     */
    private static Map<String, OnlineDevice> ONLINE_MONITOR_INFO_CACHE;
    
    /**
     * Reverse index from device id to onlineKey. It is written only when getDevice first creates a
     * device. On close it is removed only for devices whose isYuTong flag is false.
     */
    private static Map<String, String> DEVICE_ONLINE_KEY_CACHE;
    
    /**
     * 通过Caffeine缓存方式实现的监控对象状态缓存，value = map(key=vehicleStatus, lastTime)
     */
    private LoadingCache<String, JSONObject> monitorStatusMap;
    
    /**
     * 缓存第三方接入设备的最近上传时间，超时未上传数据则自动下线
     */
    private static LoadingCache<String, String> FORWARD_ONLINE_CACHE;
    
    /**
     * Maximum entry count, applied to both Caffeine caches.
     */
    @Value("${caffeine.size}")
    private Integer caffeineSize;
    
    /**
     * Minutes without a read or write before a monitor status entry expires.
     */
    @Value("${caffeine.monitorStatusTime}")
    private Integer monitorStatusTime;
    
    /**
     * Minutes without a refresh or read before a forward-online entry expires, which triggers
     * forwardDeviceExpired and closes the device.
     */
    @Value("${caffeine.forwardOnLinTime}")
    private Integer forwardOnLinTime;
    
    @Autowired
    private SystemConfig systemConfig;
    
    @Autowired
    private KafkaProducerQueue messageQueue;
    
    @Autowired
    private RegisterManager registerManager;
    
    @Autowired
    private WebClientManager webClientManager;
    
    
    @PostConstruct
    public void initSystemParam() {
        ONLINE_MONITOR_INFO_CACHE = new ConcurrentHashMap<>();
        DEVICE_ONLINE_KEY_CACHE = new ConcurrentHashMap<>();
        monitorStatusMap = Caffeine.newBuilder().maximumSize(caffeineSize)
                .expireAfterAccess(monitorStatusTime, TimeUnit.MINUTES).recordStats()
                .build(key -> null);
        FORWARD_ONLINE_CACHE = Caffeine.newBuilder().maximumSize(caffeineSize)
                .expireAfterAccess(forwardOnLinTime, TimeUnit.MINUTES).recordStats()
                .removalListener(this::forwardDeviceExpired)
                .build(key -> null);
    }
    
    /**
     * For example, identification "abc" with protocol "1" gives "abc_1". FORWARD_ONLINE_CACHE uses
     * the same format, which lets its listener close the matching online device.
     */
    public static String onlineKey(String identification, String protocolType) {
        return identification + "_" + protocolType;
    }
    
    /**
     * 获取监控状态缓存
     */
    public JSONObject getMonitorStatus(String key) {
        return monitorStatusMap.get(key);
    }
    
    /**
     * A monitor counts as online while "<monitorId>-vehiclestatus" is cached. Missing or expired
     * entries give false. This get also counts as an access and extends the entry's expiry.
     */
    public boolean getOnlineStatus(String monitorId) {
        String statusKey = String.format("%s-vehiclestatus", monitorId);
        return monitorStatusMap.get(statusKey) != null;
    }
    
    /**
     * 添加监控状态缓存
     *
     * @param vehicleStatus 车辆状态字
     */
    public void putMonitorStatusMap(String key, Integer vehicleStatus) {
        // A put replaces any earlier entry for the key and restarts its access timer.
        JSONObject json = new JSONObject();
        json.put("vehicleStatus", vehicleStatus);
        json.put("lastTime", DateTimeUtil.getNowTimestamp());
        monitorStatusMap.put(key, json);
    }
    
    /**
     * 清空所有监控状态
     */
    public void removeAllMonitorStatusMap() {
        monitorStatusMap.invalidateAll();
    }
    
    /**
     * computeIfAbsent builds the device only once per key. When the registry has no monitor, the
     * function returns null, nothing is stored and null is returned, so the next call asks the
     * registry again. The reverse index entry is written inside that function, only on creation.
     */
    public OnlineDevice getDevice(String identification, String deviceType) {
        String key = onlineKey(identification, deviceType);
        return ONLINE_MONITOR_INFO_CACHE.computeIfAbsent(key, k -> {
            MonitorInfo monitorInfo = registerManager.getRegisteredMonitor(identification, deviceType);
            if (monitorInfo == null) {
                return null;
            }
            DEVICE_ONLINE_KEY_CACHE.put(monitorInfo.getDeviceId(), key);
            return initOnlineDevice(identification, deviceType, monitorInfo);
        });
    }
    
    /**
     * Two-step lookup. A reverse entry whose device is no longer in the online map yields null.
     */
    public OnlineDevice getDeviceById(String deviceId) {
        String onlineKey = DEVICE_ONLINE_KEY_CACHE.get(deviceId);
        if (onlineKey == null) {
            return null;
        }
        return getDeviceByOnlineKey(onlineKey);
    }
    
    public OnlineDevice getDeviceByOnlineKey(String onlineKey) {
        OnlineDevice device = ONLINE_MONITOR_INFO_CACHE.get(onlineKey);
        if (device != null) {
            DEVICE_ONLINE_KEY_CACHE.get(device.getDeviceId());
        }
        return device;
    }
    
    /**
     * The isYuTong flag is fixed when the device is created. Later config changes do not affect
     * devices already online.
     */
    private OnlineDevice initOnlineDevice(String identification, String deviceType, MonitorInfo monitorInfo) {
        OnlineDevice device = new OnlineDevice();
        device.setIdentification(identification);
        device.setDeviceType(deviceType);
        device.setMonitorInfo(monitorInfo);
        device.setCheckYuTong(isYuTong(identification, deviceType));
        return device;
    }
    
    /**
     * getDevice may first create the device using the registry's own monitor. It is then
     * overwritten with the given monitorInfo, whose device type also picks the key.
     */
    public void updateDevice(String identification, MonitorInfo monitorInfo) {
        OnlineDevice device = getDevice(identification, monitorInfo.getDeviceType());
        if (device == null) {
            return;
        }
        device.setMonitorInfo(monitorInfo);
    }
    
    /**
     * Both the global switch and the per-device check in PublicVariable must pass.
     */
    public boolean isYuTong(String identification, String deviceType) {
        if (!isYuTongEnable()) {
            return false;
        }
        return PublicVariable.isYuTong(identification, deviceType);
    }
    
    public boolean isYuTongEnable() {
        return systemConfig.isYuTongEnable();
    }
    
    public void closeDevice(String identification, String deviceType) {
        closeDeviceByOnlineKey(onlineKey(identification, deviceType));
    }
    
    public void closeDeviceById(String deviceId) {
        String onlineKey = DEVICE_ONLINE_KEY_CACHE.get(deviceId);
        if (StringUtils.isBlank(onlineKey)) {
            return;
        }
        closeDeviceByOnlineKey(onlineKey);
    }
    
    /**
     * Removing from the online map first makes a second close of the same key find null and
     * return. Devices flagged by isYuTong keep their reverse index and status entry. The channel
     * is closed only when ChannelManager.isSingle reports true for it. Exceptions are logged, not
     * thrown, so callers continue.
     */
    public void closeDeviceByOnlineKey(String onlineKey) {
        try {
            OnlineDevice device = ONLINE_MONITOR_INFO_CACHE.remove(onlineKey);
            if (device == null) {
                return;
            }
            if (!device.isCheckYuTong()) {
                DEVICE_ONLINE_KEY_CACHE.remove(device.getDeviceId());
                removeDeviceStatus(device);
            }
            if (device.getChannel() != null && ChannelManager.isSingle(device.getChannel())) {
                device.closeChannel();
            }
        } catch (Exception e) {
            log.error("删除在线设备[{}]异常", onlineKey, e);
        }
    }
    
    private void removeDeviceStatus(OnlineDevice device) {
        // Same guard as the caller, so a direct call cannot clear status for a flagged device.
        if (device == null || device.getMonitorId() == null || device.isCheckYuTong()) {
            return;
        }
        // Same key format as getOnlineStatus. Invalidating it makes getOnlineStatus return false
        // at once.
        String statusKey = String.format("%s-vehiclestatus", device.getMonitorId());
        monitorStatusMap.invalidate(statusKey);
        // Pushes a status value of 0 under the same key to Redis through the queue.
        RedisBeanQueue.putRedisBean(new RedisBean(statusKey, 0));
        // The web notice is sent only when the notice switch is on and the device carries monitor
        // info.
        if (systemConfig.isNoticStatusEnable() && device.getMonitorInfo() != null) {
            webClientManager.sendStatusMsgToWeb(MsgUtil.getMsg(3337, device), device.getDeviceId());
        }
    }
    
    /**
     * Explicit invalidation and REPLACED removals are skipped. REPLACED happens on every
     * refreshForwardOnlineStatus call. Expiry, size eviction and other causes close the device
     * under the cached key.
     */
    private void forwardDeviceExpired(String key, String value, RemovalCause cause) {
        if (Objects.equals(cause.name(), RemovalCause.EXPLICIT.name())) {
            return;
        }
        if (Objects.equals(cause.name(), RemovalCause.REPLACED.name())) {
            return;
        }
        closeDeviceByOnlineKey(key);
        log.info("第三方接入:{}|{} 超过({})分钟未上传数据，自动下线({})", key, value, forwardOnLinTime, cause.name());
    }
    
    /**
     * Builds a minimal head with serial 0 and the protocol as a decimal string, then delegates.
     * Any failure is swallowed, so nothing is queued.
     */
    public void saveInstruct(int msgId, int deviceType, int isUp, final AbstractDevice device,
            final String original) {
        try {
            T808MsgHead t808MsgHead = new T808MsgHead();
            t808MsgHead.setMsgID(msgId);
            t808MsgHead.setMsgSN(0);
            t808MsgHead.setDeviceType(String.valueOf(deviceType));
            saveInstruct(t808MsgHead, device, original, isUp);
        } catch (Exception ignored) {
            
        }
    }
    
    /**
     * Encoded (outbound) messages are recorded with isUp 1.
     */
    public void saveEncodeInstruct(T808MsgHead head, AbstractDevice device, String original) {
        saveInstruct(head, device, original, 1);
    }
    
    /**
     * Decoded (inbound) messages are recorded with isUp 0.
     */
    public void saveDecodeInstruct(T808MsgHead head, AbstractDevice device, String original) {
        saveInstruct(head, device, original, 0);
    }
    
    /**
     * Head values are set first. A non-null device then overrides online number and protocol, with
     * a blank device type giving protocol 0. A non-numeric type throws NumberFormatException,
     * which is swallowed, so no instruct is sent.
     */
    public void saveInstruct(T808MsgHead head, AbstractDevice device, String original, int isUp) {
        try {
            DeviceInstruct instruct = new DeviceInstruct();
            instruct.setMsgId(head.getMsgID());
            instruct.setOnlineNum(head.getMobile());
            instruct.setMsgSn(head.getMsgSN());
            if (StringUtils.isNotBlank(head.getDeviceType())) {
                instruct.setProtocol(Integer.valueOf(head.getDeviceType()));
            }
            if (device != null) {
                instruct.setMonitorId(device.getMonitorId());
                instruct.setMonitorName(device.getMonitorName());
                instruct.setOnlineNum(device.getIdentification());
                instruct.setProtocol(StringUtils.isNotBlank(device.getDeviceType())
                        ? Integer.parseInt(device.getDeviceType()) : 0);
            }
            instruct.setIsUp(isUp);
            instruct.setInstruct(original);
            messageQueue.sendToInstruct(instruct);
        } catch (Exception ignored) {
            
        }
    }
    
    public void saveInstruct(int msgId, int isUp, String onlineNum, final String deviceType,
            final Channel channel, final String original) {
        try {
            // The device bound to the channel is preferred. The fallback getDevice may register
            // the device in the online map as a side effect.
            OnlineDevice device = ChannelManager.getSingleDevice(channel);
            if (device == null) {
                device = getDevice(onlineNum, deviceType);
            }
            T808MsgHead head = new T808MsgHead();
            head.setMsgSN(0);
            head.setMsgID(msgId);
            head.setMobile(onlineNum);
            head.setDeviceType(deviceType);
            saveInstruct(head, device, original, isUp);
        } catch (Exception ignored) {
            
        }
    }
    
    public void refreshForwardOnlineStatus(String onlineNum, String deviceType) {
        // Each call replaces the entry and restarts its expiry timer. The REPLACED removal this
        // causes is ignored by the listener.
        FORWARD_ONLINE_CACHE.put(onlineKey(onlineNum, deviceType), SystemTimeClock.getNowTime());
    }
    
    public Map<String, Integer> getOnlineCount() {
        Map<String, Integer> count = new HashMap<>();
        count.put("onlineCount", ONLINE_MONITOR_INFO_CACHE.size());
        // This counts forwarded devices still held in the cache.
        count.put("recvCount", FORWARD_ONLINE_CACHE.asMap().size());
        return count;
    }
    
    public void cleanUpForwardOnlineCache() {
        // Runs Caffeine's pending maintenance, so due expirations are processed and their removal
        // listener closes those devices.
        FORWARD_ONLINE_CACHE.cleanUp();
    }
    
    /**
     * Counts online devices by "deviceType_monitorType" into a TreeMap, then places each count in
     * a fixed slot.
     */
    public JSONObject getDeviceCountByDeviceKey() {
        Map<String, Integer> countByKey = new TreeMap<>();
        for (Map.Entry<String, OnlineDevice> entry : ONLINE_MONITOR_INFO_CACHE.entrySet()) {
            AbstractDevice abstractDevice = entry.getValue();
            Integer monitorType = abstractDevice.getMonitorType();
            String deviceType = abstractDevice.getDeviceType();
            String key = deviceType + "_" + monitorType;
            countByKey.compute(key, (k1, v) -> {
                if (v == null) {
                    return 1;
                } else {
                    return v + 1;
                }
            });
        }
        Set<String> setKeys = countByKey.keySet();
        // Slots 0 to 8 stand for device types 0, 1, 2, 3, 5, 6, 8, 9 and 10. Monitor type 0 goes
        // to vInts, 1 to pInts and 2 to tInts. For example, two devices of type "5" with monitor
        // type 1 give key "5_1" with count 2, so pInts[4] = 2. Any other key, including a null
        // monitor type, is dropped by default, and unfilled slots stay null.
        Integer[] vInts = new Integer[9];
        Integer[] pInts = new Integer[9];
        Integer[] tInts = new Integer[9];
        for (String k : setKeys) {
            switch (k) {
                case "0_0":
                    vInts[0] = countByKey.get(k);
                    break;
                case "0_1":
                    pInts[0] = countByKey.get(k);
                    break;
                case "0_2":
                    tInts[0] = countByKey.get(k);
                    break;
                case "1_0":
                    vInts[1] = countByKey.get(k);
                    break;
                case "1_1":
                    pInts[1] = countByKey.get(k);
                    break;
                case "1_2":
                    tInts[1] = countByKey.get(k);
                    break;
                case "2_0":
                    vInts[2] = countByKey.get(k);
                    break;
                case "2_1":
                    pInts[2] = countByKey.get(k);
                    break;
                case "2_2":
                    tInts[2] = countByKey.get(k);
                    break;
                case "3_0":
                    vInts[3] = countByKey.get(k);
                    break;
                case "3_1":
                    pInts[3] = countByKey.get(k);
                    break;
                case "3_2":
                    tInts[3] = countByKey.get(k);
                    break;
                case "5_0":
                    vInts[4] = countByKey.get(k);
                    break;
                case "5_1":
                    pInts[4] = countByKey.get(k);
                    break;
                case "5_2":
                    tInts[4] = countByKey.get(k);
                    break;
                case "6_0":
                    vInts[5] = countByKey.get(k);
                    break;
                case "6_1":
                    pInts[5] = countByKey.get(k);
                    break;
                case "6_2":
                    tInts[5] = countByKey.get(k);
                    break;
                case "8_0":
                    vInts[6] = countByKey.get(k);
                    break;
                case "8_1":
                    pInts[6] = countByKey.get(k);
                    break;
                case "8_2":
                    tInts[6] = countByKey.get(k);
                    break;
                case "9_0":
                    vInts[7] = countByKey.get(k);
                    break;
                case "9_1":
                    pInts[7] = countByKey.get(k);
                    break;
                case "9_2":
                    tInts[7] = countByKey.get(k);
                    break;
                case "10_0":
                    vInts[8] = countByKey.get(k);
                    break;
                case "10_1":
                    pInts[8] = countByKey.get(k);
                    break;
                case "10_2":
                    tInts[8] = countByKey.get(k);
                    break;
                default:
                    break;
            }
        }
        JSONObject result = new JSONObject();
        result.put("vInts", vInts);
        result.put("pInts", pInts);
        result.put("tInts", tInts);
        // runCount is the number of status entries currently held in monitorStatusMap.
        result.put("runCount", monitorStatusMap.asMap().size());
        return result;
    }
}
