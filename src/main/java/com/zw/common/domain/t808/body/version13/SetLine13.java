/*
 * Route settings: id, attribute flags, time window, turning-point count and list, and name.
 */
package com.zw.common.domain.t808.body.version13;

import com.alibaba.fastjson.JSONArray;

import lombok.Data;

/** 设置路线(0x8606) */
@Data
public class SetLine13 {
    private int lineID;
    private int lineParam;
    private String startTime;
    private String endTime;
    private int swervePortSum;
    private JSONArray swervePortParams;
    private String name;
}
