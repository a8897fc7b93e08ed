/*
 * Decodes location reports and provides the static read used by every decoder that embeds a
 * location. read parses the fixed 28-byte basic block, then loops over ID-length-content extra
 * items until endIndex. Known IDs go to typed fields and unknown ones are kept as hex. Callers
 * pass the current index plus 28 to read only the basic block.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.alibaba.fastjson.JSONObject;
import com.zw.common.domain.message.LocationStromInfo;
import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;
import com.zw.common.utils.JttProtocolTypeEnum;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;
import java.util.Map;

/**
 * 位置信息汇报 0x0200; read() 也供 0x0201、0x0500、0x0704、0x0801、0x0802 使用
 */
public class DeT808GpsInfo extends AbstractDeCodeBody {
    private LocationStromInfo body;

    public DeT808GpsInfo(ByteBuf in, int endIndex, JttProtocolTypeEnum protocolType, byte[] original) {
        body = read(in, endIndex, protocolType);
    }

    /** 基本信息 28 字节, 到 endIndex 为附加信息项(ID BYTE, 长度 BYTE, 内容) */
    public static LocationStromInfo read(ByteBuf in, int endIndex, JttProtocolTypeEnum protocolType) {
        LocationStromInfo info = new LocationStromInfo();
        info.setAlarm(CoderUtil.getInt(in));
        long status = CoderUtil.getInt(in);
        info.setStatus(status);
        // 状态位 2: 南纬, 3: 西经
        info.setOriginalLatitude(CoderUtil.getInt(in) / 1e6 * ((status & 0x04) != 0 ? -1 : 1));
        info.setOriginalLongitude(CoderUtil.getInt(in) / 1e6 * ((status & 0x08) != 0 ? -1 : 1));
        info.setLatitude(info.getOriginalLatitude());
        info.setLongitude(info.getOriginalLongitude());
        info.setAltitude((double) CoderUtil.getShort(in));
        // Speed is in tenths, so raw 605 becomes 60.5. Altitude and direction are kept as whole
        // values.
        info.setSpeed(CoderUtil.getShort(in) / 10.0);
        info.setDirection((double) CoderUtil.getShort(in));
        // These six BCD bytes complete the 28-byte basic block: 4+4+4+4+2+2+2+6.
        info.setTime(CoderUtil.getBcdString(in, 6));
        info.setProtocolType(protocolType == null ? null : protocolType.getType());
        Map<String, String> extras = new HashMap<>();
        // The loop needs room for an ID byte and a length byte before endIndex. When endIndex
        // equals the index just after the basic block, the loop never runs and extras stays empty.
        while (in.readerIndex() + 2 <= endIndex) {
            int id = CoderUtil.getByte(in);
            // readSlice moves the main buffer past the whole item, so bytes a case leaves unread
            // in v are skipped rather than read as the next item. Netty throws
            // IndexOutOfBoundsException if the length exceeds the readable bytes.
            ByteBuf v = in.readSlice(CoderUtil.getByte(in));
            switch (id) {
                case 0x01:
                    info.setMileage(CoderUtil.getInt(v) / 10.0);
                    break;
                case 0x02:
                    info.setOil(CoderUtil.getShort(v) / 10.0);
                    break;
                case 0x03:
                    info.setRecordSpeed(CoderUtil.getShort(v) / 10.0);
                    break;
                case 0x04:
                    info.setAlarmEventId(CoderUtil.getShort(v));
                    break;
                case 0x11:
                    // The area ID is read only when at least four bytes follow the type byte;
                    // otherwise it is null.
                    info.setOverSpeedAlarm(new JSONObject().fluentPut("type", CoderUtil.getByte(v))
                            .fluentPut("areaId", v.readableBytes() >= 4 ? CoderUtil.getInt(v) : null));
                    break;
                case 0x12:
                    info.setAreaAlarm(new JSONObject().fluentPut("type", CoderUtil.getByte(v))
                            .fluentPut("areaId", CoderUtil.getInt(v)).fluentPut("direction", CoderUtil.getByte(v)));
                    break;
                case 0x13:
                    info.setRouteAlarm(new JSONObject().fluentPut("routeId", CoderUtil.getInt(v))
                            .fluentPut("time", CoderUtil.getShort(v)).fluentPut("result", CoderUtil.getByte(v)));
                    break;
                case 0x25:
                    info.setExtendedStatus(CoderUtil.getInt(v));
                    break;
                case 0x2A:
                    info.setIoStatus(CoderUtil.getShort(v));
                    break;
                case 0x2B:
                    info.setAnalog(CoderUtil.getInt(v));
                    break;
                case 0x30:
                    info.setSignalStrength(CoderUtil.getByte(v));
                    break;
                case 0x31:
                    info.setSatellites(CoderUtil.getByte(v));
                    break;
                default:
                    // Unknown IDs are keyed by two uppercase hex digits, so 0x2F becomes 2F. A
                    // repeated ID overwrites the earlier entry.
                    extras.put(String.format("%02X", id), CoderUtil.bytesToHex(CoderUtil.getBytes(v, v.readableBytes())));
                    break;
            }
        }
        info.setExtras(extras);
        return info;
    }

    @Override
    public T808MsgBody getBody() {
        return body;
    }
}
