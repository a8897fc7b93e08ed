/*
 * Builds outgoing messages: 808 messages addressed to a device with a per-device serial number,
 * 809 messages with a process-wide serial number and timestamp, and Message wrappers for status
 * and 809 data. The serial counters are static and held only in memory, so they restart from 0
 * when the process starts.
 */
package com.zw.common.utils;

import com.alibaba.fastjson.JSONObject;
import com.zw.common.component.Converter;
import com.zw.common.domain.device.AbstractDevice;
import com.zw.common.domain.message.Message;
import com.zw.common.domain.message.MsgDesc;
import com.zw.common.domain.t808.T808Message;
import com.zw.common.domain.t808.T808MsgHead;
import com.zw.common.domain.t809.T809Message;
import com.zw.common.domain.t809.T809MsgHead;
import com.zw.common.domain.t809.body.MainVehicleInfo;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 组装下发终端、809、web 端的消息
 */
public class MsgUtil {

    /**
     * Holds one counter per identification and device type, joined by an underscore; entries are
     * never removed.
     */
    private static final Map<String, AtomicInteger> T808_SN = new ConcurrentHashMap<>();

    private static final AtomicInteger T809_SN = new AtomicInteger();

    /**
     * 终端的下一个流水号(0..65535 循环)
     */
    public static int getMsgSN(String identification, String deviceType) {
        // computeIfAbsent creates each counter once, even under concurrent calls. getAndUpdate
        // returns the current value and stores the next, so the first call yields 0, and the value
        // after 65535 is 0.
        return T808_SN.computeIfAbsent(identification + "_" + deviceType, k -> new AtomicInteger())
                .getAndUpdate(sn -> (sn + 1) & 0xFFFF);
    }

    public static T808Message getT808Message(int msgId, Object body, AbstractDevice device) {
        T808MsgHead head = new T808MsgHead();
        head.setMsgID(msgId);
        head.setMobile(device.getIdentification());
        head.setDeviceType(device.getDeviceType());
        head.setMsgSN(getMsgSN(device.getIdentification(), device.getDeviceType()));
        return new T808Message(head, body);
    }

    public static T809Message getT809Message(int msgId, MainVehicleInfo body) {
        T809MsgHead head = new T809MsgHead();
        head.setMsgID(msgId);
        // getAndIncrement wraps to negative after Integer.MAX_VALUE, and the mask turns
        // -2147483648 into 0, which keeps serial numbers non-negative.
        head.setMsgSN(T809_SN.getAndIncrement() & 0x7FFFFFFF);
        // Header time is in epoch seconds.
        head.setTime(DateTimeUtil.getNowSecondTimestamp());
        T809Message message = new T809Message();
        message.setMsgHead(head);
        message.setMsgBody(body);
        return message;
    }

    /**
     * 终端状态消息(如 3337 下线), data 为状态 json
     */
    public static Message getMsg(int msgId, AbstractDevice device) {
        // Copies device fields into desc and data; vehicleStatus is written as 3 whatever msgId
        // is.
        MsgDesc desc = new MsgDesc();
        desc.setMsgID(msgId);
        desc.setMonitorId(device.getMonitorId());
        desc.setMonitorName(device.getMonitorName());
        desc.setMonitorType(device.getMonitorType());
        desc.setDeviceId(device.getDeviceId());
        desc.setDeviceNumber(device.getDeviceNumber());
        desc.setDeviceType(device.getDeviceType());
        desc.setSysTime(Converter.toString(new Date()));
        JSONObject data = new JSONObject();
        data.put("vehicleId", device.getMonitorId());
        data.put("brand", device.getMonitorName());
        data.put("identification", device.getIdentification());
        data.put("deviceType", device.getDeviceType());
        data.put("vehicleStatus", 3); // 3 离线
        Message message = new Message();
        message.setDesc(desc);
        message.setData(data);
        return message;
    }

    public static Message getMsg(T809Message t809Message, MsgDesc desc) {
        // Mutates the given desc: it fills msgID from the 809 header only while msgID is still 0,
        // and always overwrites sysTime.
        if (desc.getMsgID() == 0 && t809Message.getMsgHead() != null) {
            desc.setMsgID(t809Message.getMsgHead().getMsgID());
        }
        desc.setSysTime(Converter.toString(new Date()));
        Message message = new Message();
        message.setDesc(desc);
        message.setData(t809Message);
        return message;
    }
}
