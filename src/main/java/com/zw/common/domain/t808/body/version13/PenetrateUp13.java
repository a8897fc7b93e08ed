/*
 * Pass-through uplink: type, raw bytes or their text value, sub type, id, length, reply serial and
 * result, plus parsed sensor objects F1 and F4 to F8 for each kind.
 */
package com.zw.common.domain.t808.body.version13;

import com.alibaba.fastjson.JSONObject;
import com.zw.common.domain.t808.T808MsgBody;

import lombok.Data;

/** 数据上行透传(0x0900) */
@Data
public class PenetrateUp13 implements T808MsgBody {
    private int type;
    private byte[] data;
    private String dataValue;
    private int sub;
    private int id;
    private int len;
    private int ackMSN;
    private int result;
    private JSONObject sensorF1;
    private JSONObject sensorF4;
    private JSONObject sensorF5;
    private JSONObject sensorF6;
    private JSONObject sensorF7;
    private JSONObject sensorF8;
}
