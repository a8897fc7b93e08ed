/*
 * Pass-through downlink with type, sensor entry count and list, and raw bytes.
 */
package com.zw.common.domain.t808.f3;

import com.alibaba.fastjson.JSONArray;

import lombok.Data;

/** F3 透传下发(0x8900) */
@Data
public class PenetrateDown13 {
    private int type;
    private int sum;
    private JSONArray sensorDatas;
    private byte[] data;
}
