/*
 * Holds the settings bound from "system.t809Verification" and uses them to judge one GPS report
 * before it is relayed. checkT809Relay returns 0 when the report passes, or a code from 1 to 6 for
 * the first check that fails. The checks run in a fixed order: the location status, a same-day
 * time, the speed window and the report's age. The coordinate, altitude and direction ranges run
 * only when gpsCheck is on, and the drift cache runs only after those pass and driftEnable is on.
 */
package com.zw.component;

import com.zw.cache.DriftCache;
import com.zw.common.domain.MonitorInfo;
import com.zw.common.domain.t808.body.T808GpsInfo;
import com.zw.common.utils.ConverUtil;
import com.zw.common.utils.DateTimeUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Data;
import org.apache.commons.lang3.StringUtils;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 809验证
 */
@Component
@ConfigurationProperties(
    prefix = "system.t809Verification"
)
@Data
public class T809VerificationData {


    /**
     * Inclusive lower speed bound.
     */
    private int minSpeed;

    /**
     * Inclusive upper speed bound; zero or a negative value turns the upper bound off.
     */
    private int maxSpeed;
    /**
     * 默认关闭历史上报
     */
    private int historyTime = 0;
    /**
     * 默认关闭经纬度检查
     */
    private boolean gpsCheck = Boolean.FALSE;
    /**
     * 默认关闭定位状态
     */
    private boolean locationCheck = Boolean.FALSE;
    /**
     * 默认关闭定位时间检查
     */
    private boolean locationTimeCheck = Boolean.FALSE;

    /**
     * Comma-separated list that getEffectProcolTypeSet splits.
     */
    private String effectProcolTypes;


    private boolean driftEnable = Boolean.FALSE;

    private Double driftThreshold = 160d;


    /**
     * A blank value yields an empty set. Items are not trimmed, so "1, 2" gives "1" and " 2", and
     * duplicates collapse into one.
     */
    public Set<String> getEffectProcolTypeSet(){
        if (StringUtils.isBlank(effectProcolTypes)) {
            return new HashSet<>();
        }
        return Arrays.stream(effectProcolTypes.split(",")).collect(Collectors.toSet());
    }


    /**
     * Binding passes minutes here and they are stored as seconds, e.g. 5 becomes 300, to match the
     * second-based interval in checkT809Relay; the field's default of 0 keeps the age check off.
     */
    public void setHistoryTime(int historyTime) {
        this.historyTime = 60 * historyTime;
    }


    public int checkT809Relay(T808GpsInfo gpsInfo, MonitorInfo monitorInfo){
        // With locationCheck on, a value of 0 from ConverUtil for position 1 of the status rejects
        // the report with code 1.
        int locationStatus = ConverUtil.binaryLongWithOne(gpsInfo.getStatus(), 1);
        if (locationCheck && locationStatus == 0) {
            return 1;
        }
        boolean notToday = locationTimeCheck && !DateTimeUtil.isToday(gpsInfo.getTime());
        if (notToday) {
            return 2;
        }
        // Example: with min 0 and max 120, a speed of 130 returns 3; with max 0, any speed at or
        // above min passes.
        boolean speedAccess = gpsInfo.getSpeed() >= this.minSpeed  && (this.maxSpeed <= 0 || gpsInfo.getSpeed() <= this.maxSpeed) ;
        if (!speedAccess) {
            return 3;
        }
        long sysTime = DateTimeUtil.getNowSecondTimestamp();
        long gpsTime = DateTimeUtil.getSecondTime(gpsInfo.getTime());
        long interval = sysTime - gpsTime;
        // Example: with historyTime 300, a report 400 seconds old returns 4. A time ahead of the
        // clock gives a negative interval and passes.
        boolean gpsTimeFlag = historyTime <= 0 || interval <= historyTime;
        if (!gpsTimeFlag) {
            return 4;
        }
        // With gpsCheck off, the range and drift checks are both skipped, even when driftEnable is
        // on.
        if (!gpsCheck) {
            return 0;
        }

        // Bounds are exclusive, and a null coordinate fails.
        boolean longitude = gpsInfo.getOriginalLongitude() != null &&  gpsInfo.getOriginalLongitude() > 70 && gpsInfo.getOriginalLongitude() <140;
        // 纬度合法范围为3~60
        boolean latitude = gpsInfo.getOriginalLatitude() != null &&  gpsInfo.getOriginalLatitude() > 3 && gpsInfo.getOriginalLatitude() <60;
        // 海拔合法范围为-200m~6000m
        boolean altitude = gpsInfo.getAltitude() > -200 && gpsInfo.getAltitude() < 6001;
        // 方向只能在0-360 之间
        boolean direction = gpsInfo.getDirection() >= 0  &&  gpsInfo.getDirection() <= 360;
        boolean resultFlag = latitude && longitude && altitude && direction;
        if (!resultFlag) {
            return 5;
        }
        // Drift is checked only after the ranges pass; code 6 is returned when DriftCache reports
        // drift against driftThreshold.
        if (!driftEnable) {
            return 0;
        }
        // 漂移校验
        if (!DriftCache.isDrift(monitorInfo, gpsInfo, driftThreshold)) {
            return 0;
        }else {
            return 6;
        }
    }


}
