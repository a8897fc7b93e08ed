/*
 * Runs T809VerificationData.checkT809Relay on positions from one monitor while the location check,
 * minimum speed, GPS coordinate check and drift detection are switched on in turn, asserting the
 * code returned at each step. The gps helper builds a position at latitude 22 and speed 60, taking
 * the status, longitude and seconds offset from its arguments.
 */
package com.zw.protocol.t809;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.zw.common.domain.MonitorInfo;
import com.zw.common.domain.t808.body.T808GpsInfo;
import com.zw.component.T809VerificationData;

import org.junit.Test;

/** 809 转发校验码与漂移 */
public class T809RelayTest {

    private static T808GpsInfo gps(long status, double lon, int second) {
        T808GpsInfo g = JSON.parseObject("{originalLatitude:22,speed:60,altitude:50,direction:90}", T808GpsInfo.class);
        g.setStatus(status);
        g.setOriginalLongitude(lon);
        // Seconds are appended as 10 + second: offset 0 gives 240101001010 and offset 40 gives
        // 240101001050. The result stays a valid two-digit second only for offsets up to 49.
        g.setTime("2401010010" + (10 + second));
        return g;
    }

    @Test
    public void relayCodesAndDrift() {
        T809VerificationData v = new T809VerificationData();
        MonitorInfo m = new MonitorInfo();
        m.setMonitorId("relay");
        v.setLocationCheck(true);
        assertEquals(1, v.checkT809Relay(gps(0, 114, 0), m));
        v.setMinSpeed(100);
        // Speed 60 falls below a minimum of 100, so the status-2 position gets code 3.
        assertEquals(3, v.checkT809Relay(gps(2, 114, 0), m));
        v.setMinSpeed(0);
        v.setGpsCheck(true);
        // Longitude 200 is out of range once the GPS check is on.
        assertEquals(5, v.checkT809Relay(gps(2, 200, 0), m));
        v.setDriftEnable(true);
        assertEquals(0, v.checkT809Relay(gps(2, 114, 0), m));
        // 100 km / 40 s 漂移; 1 km / 40 s 正常
        assertEquals(6, v.checkT809Relay(gps(2, 115, 40), m));
        assertEquals(0, v.checkT809Relay(gps(2, 114.01, 40), m));
    }
}
