/*
 * Flags a GPS point as drift when the speed implied from the monitor's last accepted point is
 * above a threshold; points that are not drift become the new baseline, held in one static map
 * shared by all callers.
 */
package com.zw.cache;

import com.zw.common.domain.MonitorInfo;
import com.zw.common.domain.t808.body.T808GpsInfo;
import com.zw.common.utils.DateTimeUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 漂移判断: 每个监控对象的上一个正常点 {经度, 纬度, 秒}
 */
public class DriftCache {

    /**
     * Keyed by monitor id; each array is longitude, latitude, seconds, in the order speed reads
     * them.
     */
    private static final Map<String, double[]> LAST_POINT = new ConcurrentHashMap<>();

    /**
     * 与上一个正常点相比, 推算速度(km/h)超过阈值即为漂移; 漂移点不作为下次比较的点
     */
    public static boolean isDrift(MonitorInfo monitor, T808GpsInfo gps, Double threshold) {
        Double lon = gps.getOriginalLongitude();
        Double lat = gps.getOriginalLatitude();
        // A point without coordinates is never drift and is not stored, so the baseline stays the
        // same.
        if (lon == null || lat == null) {
            return false;
        }
        double[] point = {lon, lat, DateTimeUtil.getSecondTime(gps.getTime())};
        double[] last = LAST_POINT.get(monitor.getMonitorId());
        // A monitor's first point has no baseline, so it is never drift.
        boolean drift = last != null && speed(last, point) > threshold;
        if (!drift) {
            LAST_POINT.put(monitor.getMonitorId(), point);
        }
        return drift;
    }

    /** 半正矢公式距离 / 时间差(至少 1 秒) */
    private static double speed(double[] from, double[] to) {
        double lat1 = Math.toRadians(from[1]);
        double lat2 = Math.toRadians(to[1]);
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(Math.toRadians(to[0] - from[0]) / 2), 2);
        double km = 2 * 6371.0 * Math.asin(Math.sqrt(h));
        // The time gap is floored at 1 s, so equal timestamps do not divide by zero; 1 km in 10 s
        // gives 1 / (10 / 3600) = 360 km/h.
        return km / (Math.max(Math.abs(to[2] - from[2]), 1) / 3600);
    }
}
