/*
 * Keeps the latest audio/video resource list each terminal uploaded, keyed by monitor ID in a
 * concurrent map. It also sums the file sizes of resources inside a time window. A new upload for
 * the same monitor replaces the previous list.
 */
package com.zw.component;

import com.zw.common.domain.t808.body.video.VideoResourceItem;
import com.zw.common.domain.t808.body.video.VideoResourcesList;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

/**
 * 终端最近上传的音视频资源列表(0x1205), 按监控对象
 */
@Component
public class DeviceResourceCache {

    private final Map<String, VideoResourcesList> resources = new ConcurrentHashMap<>();

    public void put(String monitorId, VideoResourcesList list) {
        resources.put(monitorId, list);
    }

    /**
     * 时间段内资源的大小之和; 时间为 yyMMddHHmmss
     */
    public Long getFileSizeByTime(String monitorId, String startTime, String endTime) {
        VideoResourcesList list = resources.get(monitorId);
        long size = 0;
        if (list != null && list.getResources() != null) {
            for (VideoResourceItem item : list.getResources()) {
                // Times are fixed-width digit strings, so string order equals time order. Only
                // items lying wholly inside the window count; an item ending one second after
                // endTime is skipped.
                if (item.getStartTime().compareTo(startTime) >= 0 && item.getEndTime().compareTo(endTime) <= 0) {
                    size += item.getFileSize();
                }
            }
        }
        // An unknown monitor or an absent list yields 0.
        return size;
    }
}
