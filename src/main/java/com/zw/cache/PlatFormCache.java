/*
 * Keeps process-wide static lookup tables for platform links: platform records by center id,
 * message serial counters per client and access code, the center id bound to each channel's remote
 * address, and slave-link IPs by platform id. Spring creates the bean, and its @PostConstruct
 * method builds the two Caffeine caches, so the static accessors that use those caches work only
 * after that initialization. The refresh and status methods replace platform records or change
 * them in place, and the getters read them back. Serial numbers come from a counter that is
 * synchronized on the class.
 */
package com.zw.cache;

import com.github.benmanes.caffeine.cache.Caffeine;
import com.github.benmanes.caffeine.cache.LoadingCache;
import com.zw.common.domain.t809.T809PlatForm;
import com.zw.common.domain.t809.T809PlatformParam;
import com.zw.common.domain.t809.body.SnInforms;

import io.netty.channel.Channel;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public class PlatFormCache {

    /**
     * Produces name#type, e.g. monitor "A1" with device type 2 gives "A1#2".
     */
    private static String MONITOR_ONLINE_KEY = "%s#%d";
    private static Map<Integer, T809PlatForm> PLATFORM_CACHE = new ConcurrentHashMap<>(); // 主链接信息
    private static LoadingCache<String, ConcurrentHashMap<Integer, SnInforms>> PLATFORM_MSG_SN_CACHE; // 主链的消息流水号缓存

    private static Map<String, String> SLAVE_LINK_IP_CACHE = new ConcurrentHashMap<>(); // 从链接缓存辅助对象
    private static LoadingCache<String, Integer> CHANNEL_CENTER_CACHE; // channel通道缓存

    private static final String PLATFORM_REDIS_KEY = "PLATFORM_MSG_SN:%d:%d";

    @PostConstruct
    public void initCacheInfo() {
        // Both caches drop an entry after 30 minutes without access and hold about 500 keys; once
        // a serial-map entry is dropped, the counters for that key start again from a new
        // SnInforms.
        PLATFORM_MSG_SN_CACHE = Caffeine.newBuilder().maximumSize(500).expireAfterAccess(30, TimeUnit.MINUTES).recordStats().build((key) -> createNullMsgSn(key));
        CHANNEL_CENTER_CACHE = Caffeine.newBuilder().maximumSize(500).expireAfterAccess(30, TimeUnit.MINUTES).recordStats().build((key) -> createNullInteger(key));
    }

    /**
     * Loader for CHANNEL_CENTER_CACHE: an unknown remote address yields 0 instead of null, so
     * getCenterIdByChannel returns 0 for channels never registered through refreshChannel.
     */
    private Integer createNullInteger(String key) {
        return 0;
    }

    /**
     * 查询平台参数对象
     *
     * @param centerId
     * @return
     */
    public static T809PlatformParam getPlatformInfoByCenterId(Integer centerId) {
        // Returns null both when the center is unknown and when its record has no param object
        // set.
        T809PlatForm platForm = getPlatformByCenterId(centerId);
        if (Objects.isNull(platForm)) {
            return null;
        }

        return platForm.getPlatformParam();
    }

    /**
     * 查询平台信息
     *
     * @param centerId
     * @return
     */
    public static T809PlatForm getPlatformByCenterId(Integer centerId) {
        return PLATFORM_CACHE.get(centerId);
    }

    /**
     * 获取主链消息流水号
     *
     * @param clientId
     * @param accessCode
     * @return
     */
    public static synchronized Integer getPlatformMsgSn(Integer clientId, Integer accessCode, Integer msgId) {
        // One key per client and access-code pair, e.g. clientId 3 and accessCode 100 give
        // "PLATFORM_MSG_SN:3:100"; each key owns a map of counters keyed by msgId, and static
        // synchronized makes the read, increment and store below atomic across threads.
        String key = String.format(PLATFORM_REDIS_KEY, clientId, accessCode);
        SnInforms snInform = PLATFORM_MSG_SN_CACHE.get(key).getOrDefault(msgId, new SnInforms());
        int msgSn = snInform.getMsgSn();
        // Wraps before overflow: a stored Integer.MAX_VALUE - 1 increments to MAX_VALUE, which
        // exceeds the bound and resets to 1, so the largest serial returned is MAX_VALUE - 1.
        if (++msgSn > Integer.MAX_VALUE - 1) {
            msgSn = 1;
        }
        snInform.setDataType(msgId);
        snInform.setTime(System.currentTimeMillis() / 1000);
        snInform.setMsgSn(msgSn);
        // The store-back is needed because a fresh SnInforms from getOrDefault is not yet in the
        // map.
        PLATFORM_MSG_SN_CACHE.get(key).put(msgId, snInform);
        return msgSn;
    }

    /**
     * Loader for PLATFORM_MSG_SN_CACHE: each new key gets its own empty thread-safe counter map.
     */
    private ConcurrentHashMap<Integer, SnInforms> createNullMsgSn(String key) {
        return new ConcurrentHashMap<>();
    }

    /**
     * 缓存链接通道与平台关系
     * @param channel
     * @param centerId
     */
    public static void refreshChannel(Channel channel, Integer centerId) {
        // 主链/从链参数关系
        CHANNEL_CENTER_CACHE.put(channel.remoteAddress().toString(), centerId);
    }

    /**
     * 更新平台信息
     *
     * @param info
     */
    public static void refreshPlatformInfo(T809PlatformParam info) {
        // Reuses the existing T809PlatForm when present, so its other fields survive and only the
        // param object is swapped.
        T809PlatForm platForm = PLATFORM_CACHE.get(info.getCenterId());
        if (Objects.isNull(platForm)) {
            platForm = new T809PlatForm();
        }
        platForm.setPlatformParam(info);
        PLATFORM_CACHE.put(info.getCenterId(), platForm);
    }

    /**
     * 更新平台信息
     * @param info
     */
    public static void refreshPlatformInfo(T809PlatForm info) {
        // Replaces the whole record for the center, discarding whatever was cached before.
        PLATFORM_CACHE.put(info.getCenterId(), info);
    }

    /**
     * 查找链接通道对应的平台
     *
     * @param channel
     * @return
     */
    public static Integer getCenterIdByChannel(Channel channel) {
        // The lookup key must match the remoteAddress().toString() form used by refreshChannel; an
        // address that does not match loads 0.
        return CHANNEL_CENTER_CACHE.get(channel.remoteAddress().toString());
    }

    /**
     * 更新主链接状态
     *
     * @param centerId
     * @param status
     * @param mainChannel
     */
    public static boolean updateMainStatus(Integer centerId, int status, Channel mainChannel) {
        T809PlatForm entity = getPlatformByCenterId(centerId);
        if (Objects.isNull(entity)) {
            return false;
        }
        T809PlatformParam platformInfo = entity.getPlatformParam();
        // Returns false when the status is unchanged, so a true result marks an actual transition;
        // the param object is changed in place.
        if (platformInfo.getMainStatus() == status) {
            return false;
        }
        platformInfo.setMainStatus(status);
        entity.setPlatformParam(platformInfo);
        PLATFORM_CACHE.put(centerId, entity);
        return true;
    }

    /**
     * 从链接IP添加
     *
     * @param platformId
     * @param linkIp
     */
    public static void addSlaveLinkIp(String platformId, String linkIp) {
        SLAVE_LINK_IP_CACHE.put(platformId, linkIp);
    }

    /**
     * 查找从链接IP
     *
     * @param platformId
     * @return
     */
    public static String getSlaveLinkIpByPlatformId(String platformId) {
        // Returns an empty string rather than null for an unknown platform id.
        return SLAVE_LINK_IP_CACHE.getOrDefault(platformId, "");
    }

    public static String getMonitorOnline(String monitorName, int deviceType){
        return String.format(MONITOR_ONLINE_KEY, monitorName, deviceType);
    }

    public static String getMonitorOnline(String monitorName, String deviceType){
        // Integer.valueOf throws NumberFormatException for a non-numeric device type.
        return String.format(MONITOR_ONLINE_KEY, monitorName, Integer.valueOf(deviceType));
    }
}
