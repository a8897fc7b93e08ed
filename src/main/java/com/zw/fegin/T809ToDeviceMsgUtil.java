/*
 * Turns 809 downlink requests into 808 terminal commands. Each public method reads the request's
 * sub-business data as JSON through data, builds the 808 body with obj using 808 field names, and
 * passes it with the target device to MsgUtil.getT808Message. Absent JSON fields fall back to
 * fastjson defaults, 0 for numbers and null for strings, and time turns UTC seconds into BCD time
 * strings. getT809MessageAck goes the other way, wrapping a result into an 809 answer.
 */
package com.zw.fegin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.common.config.FtpInfoConfig;
import com.zw.common.domain.device.OnlineDevice;
import com.zw.common.domain.message.MsgDesc;
import com.zw.common.domain.t808.T808Message;
import com.zw.common.domain.t809.T809Message;
import com.zw.common.domain.t809.body.BranchVehicleInfo;
import com.zw.common.domain.t809.body.MainVehicleInfo;
import com.zw.common.utils.DateTimeUtil;
import com.zw.common.utils.JsonUtil;
import com.zw.common.utils.MsgUtil;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 809 从链路请求(子业务数据为 json, 字段按 809/1078 命名, 时间为 UTC 秒) 转为下发终端的 808 指令
 */
@Component
public class T809ToDeviceMsgUtil {

    /**
     * FTP server settings that downDownloadMsgStartup tells the terminal to upload to.
     */
    @Autowired
    private FtpInfoConfig ftpInfoConfig;

    /** 上报驾驶员身份信息请求 -> 0x8702 */
    public T808Message downBaseMsgDrvilineReq(OnlineDevice device) {
        // 0x8702 carries no body, so null is passed.
        return MsgUtil.getT808Message(0x8702, null, device);
    }

    /** 北京: 报警预警 {warnContent} -> 0x8300 紧急、显示、播读 */
    public T808Message bj9505(BranchVehicleInfo info, OnlineDevice device) {
        // Uses the same flag as a priority-0 text in downCtrlMsgTextInfo. An absent warnContent
        // sends null text.
        return text(0x0D, data(info).getString("warnContent"), device);
    }

    /** 北京 0x9F05 -> 0x8107 查询终端属性 */
    public T808Message bj9F05(BranchVehicleInfo info, OnlineDevice device) {
        return MsgUtil.getT808Message(0x8107, null, device);
    }

    /** 车辆单向监听 {monitorTel} -> 0x8400 监听 */
    public T808Message downCtrlMsgMonitorVehicleReq(BranchVehicleInfo info, OnlineDevice device) {
        // An absent monitorTel gives a null phone number.
        return MsgUtil.getT808Message(0x8400, obj("flag", 1, "phoneNumber", data(info).getString("monitorTel")), device);
    }

    /** 车辆拍照 {wayID 镜头, sizeType 与 808 分辨率同码} -> 0x8801 拍一张实时上传 */
    public T808Message downCtrlMsgTakePhotoReq(BranchVehicleInfo info, OnlineDevice device) {
        JSONObject d = data(info);
        // Only lens and resolution come from the request, and absent values read as 0. Command,
        // time, save flag and image settings are fixed.
        return MsgUtil.getT808Message(0x8801, obj("wayID", d.getIntValue("wayID"), "command", 1, "time", 0,
                "saveSign", 0, "resolution", d.getIntValue("sizeType"), "quality", 5, "luminance", 128,
                "contrast", 64, "saturation", 64, "chroma", 128), device);
    }

    /** 下发车辆报文 {msgSequence, msgPriority 0 紧急 1 一般, msgContent} -> 0x8300 显示、播读 */
    public T808Message downCtrlMsgTextInfo(BranchVehicleInfo info, OnlineDevice device) {
        JSONObject d = data(info);
        // Priority 0, which is also what an absent field reads as, gives 0x0D; any other value
        // gives 0x0C.
        return text(d.getIntValue("msgPriority") == 0 ? 0x0D : 0x0C, d.getString("msgContent"), device);
    }

    /** 上报行驶记录 {commandType, startTime, endTime} -> 0x8700 行驶记录数据采集(GB/T 19056 命令字) */
    public T808Message downCtrlMsgTakeTravelReq(BranchVehicleInfo info, OnlineDevice device) {
        JSONObject d = data(info);
        int cw = d.getIntValue("commandType");
        // Command words 0x08 to 0x15 inclusive query a time range and get a data block. For all
        // other words the block is null.
        boolean range = cw >= 0x08 && cw <= 0x15;
        JSONObject rangeData = range ? obj("startTime", time(d, "startTime"), "endTime", time(d, "endTime"), "maxSum", 1) : null;
        // len is 14 with the range block and 0 without it; keep is always 0.
        return MsgUtil.getT808Message(0x8700,
                obj("cW", cw, "tag", 0xAA75, "len", range ? 14 : 0, "keep", 0, "data", rangeData), device);
    }

    /** 应急接入 {authenticationCode, accessPointName, userName, password, serverIp, tcpPort, udpPort, endTime} -> 0x8105 命令字 2 连接指定服务器 */
    public T808Message downCtrlMsgEmergencyMonitoringReq(BranchVehicleInfo info, OnlineDevice device) {
        JSONObject d = data(info);
        // The parameter string starts with 0, followed by the seven fields, each after a
        // semicolon. An absent field becomes empty, so no userName gives two semicolons in a row.
        StringBuilder param = new StringBuilder("0");
        for (String key : new String[] {"authenticationCode", "accessPointName", "userName", "password", "serverIp",
            "tcpPort", "udpPort"}) {
            param.append(';').append(StringUtils.defaultString(d.getString(key)));
        }
        // Whole minutes left until endTime, truncated by integer division: 599 s left gives 9. A
        // past endTime gives 0, not a negative value.
        long seconds = d.getLongValue("endTime") - DateTimeUtil.getNowSecondTimestamp();
        param.append(';').append(Math.max(seconds / 60, 0));
        return MsgUtil.getT808Message(0x8105, obj("cw", 2, "param", param.toString()), device);
    }

    /** 实时音视频 {channelId, avitemType, 视频服务器 serverIp/tcpPort/udpPort, streamType} -> 0x9101 */
    public T808Message downRealvideoMsgStartup(BranchVehicleInfo info, OnlineDevice device) {
        JSONObject d = data(info);
        // 809 音视频类型 0 音视频 1 音频 2 视频 3 视频或音视频 -> 808: 0 音视频 3 监听 1 视频 0
        int type = new int[] {0, 3, 1, 0}[d.getIntValue("avitemType") & 3];
        // avitemType is masked to its low two bits before indexing, so 5 reads as 1 and maps to 3,
        // and no value can index past the array.
        return MsgUtil.getT808Message(0x9101, obj("serverIp", d.getString("serverIp"), "tcpPort", d.getIntValue("tcpPort"),
                "udpPort", d.getIntValue("udpPort"), "channelNum", d.getIntValue("channelId"), "type", type,
                "streamType", d.getIntValue("streamType")), device);
    }

    /** 停止实时音视频 {channelId, avitemType} -> 0x9102 关闭 */
    public T808Message downRealvideoMsgEnd(BranchVehicleInfo info, OnlineDevice device) {
        JSONObject d = data(info);
        int avitemType = d.getIntValue("avitemType");
        // Close type follows avitemType, except that 3 becomes 0: 1 stays 1, and 3 closes with 0.
        return MsgUtil.getT808Message(0x9102, obj("channelNum", d.getIntValue("channelId"), "control", 0,
                "closeType", avitemType == 3 ? 0 : avitemType, "switchStreamType", 0), device);
    }

    /** 查询音视频资源目录 {channelId, startTime, endTime, alarmType, avitemType, streamType, memType} -> 0x9205 */
    public T808Message downRealvideoFileListReq(BranchVehicleInfo info, OnlineDevice device) {
        JSONObject d = data(info);
        // Times go through time, so UTC seconds, preformatted strings and absent values are all
        // accepted.
        return MsgUtil.getT808Message(0x9205, obj("channelNum", d.getIntValue("channelId"), "startTime", time(d, "startTime"),
                "endTime", time(d, "endTime"), "alarm", d.getLongValue("alarmType"), "mediaType", d.getIntValue("avitemType"),
                "streamType", d.getIntValue("streamType"), "storageType", d.getIntValue("memType")), device);
    }

    /** 远程录像回放 {channelId, avitemType, streamType, memType, playbackStartTime, playbackEndTime, serverIp...} -> 0x9201 */
    public T808Message downPlaybackMsgStartup(BranchVehicleInfo info, OnlineDevice device) {
        JSONObject d = data(info);
        // The playback window comes from playbackStartTime and playbackEndTime, not startTime and
        // endTime. Playback way and multiple are fixed at 0.
        return MsgUtil.getT808Message(0x9201, obj("serverIp", d.getString("serverIp"), "tcpPort", d.getIntValue("tcpPort"),
                "udpPort", d.getIntValue("udpPort"), "channelNum", d.getIntValue("channelId"), "mediaType",
                d.getIntValue("avitemType"), "streamType", d.getIntValue("streamType"), "storageType", d.getIntValue("memType"),
                "playbackWay", 0, "multiple", 0, "startTime", time(d, "playbackStartTime"),
                "endTime", time(d, "playbackEndTime")), device);
    }

    /** 回放控制 {channelId, controlType, fastTime, dateTime}(与 808 同码) -> 0x9202 */
    public T808Message downPlaybackMsgControl(BranchVehicleInfo info, OnlineDevice device) {
        JSONObject d = data(info);
        // fastTime becomes the multiple and dateTime the seek time; control codes pass through
        // unchanged.
        return MsgUtil.getT808Message(0x9202, obj("channelNum", d.getIntValue("channelId"), "control",
                d.getIntValue("controlType"), "multiple", d.getIntValue("fastTime"), "time", time(d, "dateTime")), device);
    }

    /** 远程录像下载 {channelId, startTime, endTime, alarmType, avitemType, streamType, memType} -> 0x9206 上传到 ftp */
    public T808Message downDownloadMsgStartup(BranchVehicleInfo info, OnlineDevice device) {
        JSONObject d = data(info);
        String startTime = time(d, "startTime");
        // The upload path is /{identification}/{channelId}_{startTime}, with startTime already
        // formatted. Requests for different channels or start times therefore get different paths.
        String filePath = "/" + device.getIdentification() + "/" + d.getIntValue("channelId") + "_" + startTime;
        // Server, port and login come from FtpInfoConfig, not from the request.
        return MsgUtil.getT808Message(0x9206, obj("serverIp", ftpInfoConfig.getHost(), "port", ftpInfoConfig.getPort(),
                "userName", ftpInfoConfig.getName(), "password", ftpInfoConfig.getPwd(), "filePath", filePath,
                "channelNum", d.getIntValue("channelId"), "startTime", startTime, "endTime", time(d, "endTime"),
                "alarm", d.getLongValue("alarmType"), "mediaType", d.getIntValue("avitemType"),
                "streamType", d.getIntValue("streamType"), "storageType", d.getIntValue("memType"),
                "executeCondition", 0x07), device);
    }

    /** 下载控制 {sessionId(0x9206 流水号), type 0 暂停 1 继续 2 取消} -> 0x9207 */
    public T808Message downDownloadMsgControl(BranchVehicleInfo info, OnlineDevice device) {
        JSONObject d = data(info);
        // sessionId is passed as the msgSN of the earlier 0x9206, which tells the terminal which
        // download to control.
        return MsgUtil.getT808Message(0x9207, obj("msgSN", d.getIntValue("sessionId"), "control", d.getIntValue("type")), device);
    }

    /** 查询终端参数 {paramItems: [参数ID]} -> 0x8106 */
    public T808Message queryParam(BranchVehicleInfo info, OnlineDevice device) {
        JSONArray items = data(info).getJSONArray("paramItems");
        // An absent list becomes empty, so paramSum is 0 and an empty list is sent.
        items = items == null ? new JSONArray() : items;
        return MsgUtil.getT808Message(0x8106, obj("paramSum", items.size(), "paramItems", items), device);
    }

    /**
     * 809 应答(0x1500 主链路车辆监管消息): dataType 为应答子业务, 数据为 {sourceDataType, sourceMsgSn, result}
     */
    public T809Message getT809MessageAck(int sourceMsgSn, int dataType, int result, MsgDesc desc) {
        MainVehicleInfo info = new MainVehicleInfo();
        info.setVehicleNo(desc.getMonitorName());
        // NumberUtils.toInt gives 0 when the plate color is null or not a number.
        info.setVehicleColor(NumberUtils.toInt(desc.getPlateColor()));
        info.setDataType(dataType);
        info.setDataLength(7);
        info.setSourceDataType(desc.getSourceDataType());
        info.setSourceMsgSn(sourceMsgSn);
        // sourceMsgSn comes from the caller, while sourceDataType is read from desc.
        info.setData(obj("sourceDataType", desc.getSourceDataType(), "sourceMsgSn", sourceMsgSn, "result", result));
        // 主业务类型为子业务类型所属的组, 如 0x1503 -> 0x1500, 0x1F03 -> 0x1F00
        return MsgUtil.getT809Message(dataType & 0xFF00, info);
    }

    private T808Message text(int flag, String text, OnlineDevice device) {
        // Shared by the text senders: only the flag and the text vary, and textType is always 1.
        return MsgUtil.getT808Message(0x8300, obj("flag", flag, "textType", 1, "text", text), device);
    }

    private static JSONObject data(BranchVehicleInfo info) {
        // A null cast result becomes an empty object, so callers read fields without null checks
        // and get 0 or null back.
        JSONObject data = JsonUtil.cast(info.getData(), JSONObject.class);
        return data == null ? new JSONObject() : data;
    }

    private static JSONObject obj(Object... keyValues) {
        JSONObject obj = new JSONObject();
        // Arguments must alternate a String key and its value. An odd count throws
        // ArrayIndexOutOfBoundsException, and a non-String key throws ClassCastException. A
        // repeated key overwrites the earlier value.
        for (int i = 0; i < keyValues.length; i += 2) {
            obj.put((String) keyValues[i], keyValues[i + 1]);
        }
        return obj;
    }

    /** UTC 秒转 "yyMMddHHmmss"(0 或缺省为全 0); 已是字符串的原样 */
    private static String time(JSONObject d, String key) {
        Object value = d.get(key);
        // Numbers are UTC seconds. Zero or a negative value gives twelve zeros, and a positive
        // value is formatted by DateTimeUtil.getBcdTime.
        if (value instanceof Number) {
            long seconds = ((Number) value).longValue();
            return seconds <= 0 ? "000000000000" : DateTimeUtil.getBcdTime(seconds);
        }
        // Strings and other non-numbers pass through toString; an absent key gives twelve zeros.
        return value == null ? "000000000000" : value.toString();
    }
}
