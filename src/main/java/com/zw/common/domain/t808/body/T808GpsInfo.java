package com.zw.common.domain.t808.body;

import com.alibaba.fastjson.JSONObject;
import com.zw.common.domain.t808.T808MsgBody;

import lombok.Data;

import java.util.Map;

/**
 * 位置信息汇报 0x0200: 基本信息 + 附加信息项. 经纬度为度(南纬/西经为负), 速度 km/h, 时间 yyMMddHHmmss
 */
@Data
public class T808GpsInfo implements T808MsgBody {
    private Long alarm;
    private Long status;
    private Double originalLatitude;
    private Double originalLongitude;
    private Double latitude;
    private Double longitude;
    private Double altitude;
    private Double speed;
    private Double direction;
    private String time;
    // 附加信息: 0x01 里程 km, 0x02 油量 L, 0x03 行驶记录速度 km/h, 0x04 需人工确认报警事件 ID
    private Double mileage;
    private Double oil;
    private Double recordSpeed;
    private Integer alarmEventId;
    // 0x11 超速 {type, areaId}, 0x12 进出区域/路线 {type, areaId, direction}, 0x13 路段行驶时间 {routeId, time, result}
    private JSONObject overSpeedAlarm;
    private JSONObject areaAlarm;
    private JSONObject routeAlarm;
    // 0x25 扩展车辆信号状态, 0x2A IO 状态, 0x2B 模拟量, 0x30 信号强度, 0x31 GNSS 卫星数
    private Long extendedStatus;
    private Integer ioStatus;
    private Long analog;
    private Integer signalStrength;
    private Integer satellites;
    /** 其他附加信息: id(hex) -> 内容(hex) */
    private Map<String, String> extras;
}
