/*
 * Keeps pending downloads in a static concurrent map keyed by uniqueKey, so adding an entry with
 * an existing key replaces the older one. Polling hands each due entry to a single caller.
 */
package com.zw.queue;

import com.zw.common.utils.DateTimeUtil;
import com.zw.domain.DownDeviceResourceInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 上级平台下载终端录像的进度登记(监控对象_流水号 -> 下载信息)
 */
public class DownDeviceResouceQueue {

    private static final Map<String, DownDeviceResourceInfo> DOWNLOADS = new ConcurrentHashMap<>();

    public static void addDownDeviceResourceInfo(DownDeviceResourceInfo info) {
        DOWNLOADS.put(info.uniqueKey(), info);
    }

    /**
     * 取出一个距上次通知已满 10 秒的下载, 没有时返回 null; 未完成的由进度线程再登记
     */
    public static DownDeviceResourceInfo getDownDeviceResourceInfo() {
        long now = DateTimeUtil.getNowSecondTimestamp();
        for (DownDeviceResourceInfo info : DOWNLOADS.values()) {
            // remove(key, value) succeeds only while this exact entry is still mapped, so two
            // pollers never get the same info. With lastTime 100, the entry is skipped at now 109
            // and taken at 110.
            if (now - info.getLastTime() >= 10 && DOWNLOADS.remove(info.uniqueKey(), info)) {
                return info;
            }
        }
        return null;
    }

    /** 终端上传完成(0x1206)时查到置 100 */
    public static DownDeviceResourceInfo getByKey(String uniqueKey) {
        return DOWNLOADS.get(uniqueKey);
    }
}
