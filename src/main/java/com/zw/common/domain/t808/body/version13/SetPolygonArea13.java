/*
 * Polygon area settings: id, flags, time window, speed limits, overspeed duration, vertex count
 * and list, and name.
 */
package com.zw.common.domain.t808.body.version13;

import com.alibaba.fastjson.JSONArray;

import lombok.Data;

/** 设置多边形区域(0x8604) */
@Data
public class SetPolygonArea13 {
    private int areaID;
    private int areaParam;
    private String startTime;
    private String endTime;
    private int maxSpeed;
    private int overspeedTime;
    private int topSum;
    private JSONArray topItems;
    private int nightMaxSpeed;
    private String areaName;
}
